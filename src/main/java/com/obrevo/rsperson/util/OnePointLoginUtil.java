/*
 * Builds single-sign-on URLs by appending login parameters to an address the caller gives, using
 * "&" when the address already contains "?" and "?" otherwise.
 */
package com.obrevo.rsperson.util;

import com.yuntongxun.plugin.common.common.utils.MD5Util;

public class OnePointLoginUtil {
    /**
     * Adds loginid, the current millisecond timestamp and a token that SHA1Util.gen derives from
     * both plus a fixed constant, so the token changes on every call; a null address gives null
     * and any exception gives an empty string.
     */
    public static String authFW(String domainUrl,String loginId){
        try{

            StringBuilder sb=new StringBuilder();
            final String timestamp = String.valueOf(System.currentTimeMillis());
            String token = SHA1Util.gen(loginId, timestamp,"APP_SECRET_PLACEHOLDER");
            if(domainUrl!=null){

                sb.append(domainUrl);

                // Example: "a/b" becomes "a/b?loginid=…", while "a/b?x=1" becomes
                // "a/b?x=1&loginid=…".
                if(domainUrl.contains("?"))
                    sb.append("&loginid="+loginId+"&timestamp="+timestamp+"&token="+token);

                else
                    sb.append("?loginid="+loginId+"&timestamp="+timestamp+"&token="+token);

                return sb.toString();
            }
            return null;
        }catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }



    /**
     * Only the MD5Util.md5 digest of the code is sent, as usercode; a null address gives null.
     */
    public static String authMY(String domainUrl,String usrecode){

        if(domainUrl!=null){

            String usercode=MD5Util.md5(usrecode);
            if(domainUrl.contains("?"))
                return  domainUrl+"&usercode="+usercode;
            else
                return  domainUrl+"?usercode="+usercode;
        }
        return null;
    }

    public static String authDKF(){
        return "";
    }

    public static void main(String[] args){
        String domain="http://203.0.113.10:8088/wxapi/wxclientmenu/2a27e6595a55408693cde679e55306d3?detailid=4779136";
        String logid="demo_user1";
        System.out.println("泛微单点："+authFW(domain,logid));

        System.out.println("明源单点："+authMY("www.baidu.com","demo_user2"));
    }


}
