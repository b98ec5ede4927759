/*
 * Holds a reply that carries a list of past messages plus a status code and status message.
 * Callers read getResult for the entries. Each entry is a MessageHistroy with sender, receiver,
 * content, file details and extra option strings. Every field uses a plain accessor with no
 * checks, so an unset list or string reads as null and an unset msgType reads as 0.
 */
package com.yuntongxun.plugin.im.net.model;

import java.util.List;

public class GetClientHistroyMsgResponse {
    /**
     * Stays null until setResult is called. getResult returns this same list reference, so changes
     * made to the returned list also change this response.
     */
    private List<MessageHistroy> result;
    /**
     * Kept as text rather than a number, so callers must compare it as a string.
     */
    private String statusCode;
    /**
     * Set and read on its own; nothing here keeps it in step with statusCode.
     */
    private String statusMsg;
        public List<MessageHistroy> getResult(){
            return this.result;
        }
        public void setResult(List<MessageHistroy> result) {
            this.result = result;
        }
        public String getStatusCode() {
            return statusCode;
        }

        public String getStatusMsg() {
            return statusMsg;
        }

        public void setStatusMsg(String statusMsg) {
            this.statusMsg = statusMsg;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        /**
         * Static nested type, so an entry can be built without an enclosing response. There is one
         * instance per past message in result.
         */
        public static class MessageHistroy {
            private String ext;
            /**
             * Kept as a string, so numeric use needs parsing by the caller; null means it was
             * never set.
             */
            private String msgCompressLen;
            private String msgReceiver;
            private String msgFileName;
            private String msgId;
            private String msgContent;
            /**
             * Kept as a string whose format is not checked here, so comparing two values compares
             * text, not time.
             */
            private String msgDateCreated;
            /**
             * The only numeric field. As a primitive int it reads 0 when never set, and that
             * cannot be told apart from an explicit 0.
             */
            private int msgType;
            private String msgFileUrl;
            /**
             * Also a string like msgCompressLen, so parse it before doing any arithmetic.
             */
            private String msgFileSize;
            private String msgSender;
            /**
             * An opaque string; no format or ordering is checked here.
             */
            private String version;
            private String msgDomain;
            /**
             * Separate from ext, so setting one leaves the other untouched.
             */
            private String extOpts;

            public String getExt() {
                return ext;
            }

            public void setExt(String ext) {
                this.ext = ext;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getMsgCompressLen() {
                return msgCompressLen;
            }

            public void setMsgCompressLen(String msgCompressLen) {
                this.msgCompressLen = msgCompressLen;
            }

            public String getMsgReceiver() {
                return msgReceiver;
            }

            public void setMsgReceiver(String msgReceiver) {
                this.msgReceiver = msgReceiver;
            }

            public String getMsgFileName() {
                return msgFileName;
            }

            public void setMsgFileName(String msgFileName) {
                this.msgFileName = msgFileName;
            }

            public String getMsgId() {
                return msgId;
            }

            public void setMsgId(String msgId) {
                this.msgId = msgId;
            }

            public String getMsgContent() {
                return msgContent;
            }

            public void setMsgContent(String msgContent) {
                this.msgContent = msgContent;
            }

            public String getMsgDateCreated() {
                return msgDateCreated;
            }

            public void setMsgDateCreated(String msgDateCreated) {
                this.msgDateCreated = msgDateCreated;
            }

            public int getMsgType() {
                return msgType;
            }

            public void setMsgType(int msgType) {
                this.msgType = msgType;
            }

            public String getMsgFileUrl() {
                return msgFileUrl;
            }

            public void setMsgFileUrl(String msgFileUrl) {
                this.msgFileUrl = msgFileUrl;
            }

            public String getMsgFileSize() {
                return msgFileSize;
            }

            public void setMsgFileSize(String msgFileSize) {
                this.msgFileSize = msgFileSize;
            }

            public String getMsgSender() {
                return msgSender;
            }

            public void setMsgSender(String msgSender) {
                this.msgSender = msgSender;
            }

            public String getMsgDomain() {
                return msgDomain;
            }

            public void setMsgDomain(String msgDomain) {
                this.msgDomain = msgDomain;
            }

            public String getExtOpts() {
                return extOpts;
            }

            public void setExtOpts(String extOpts) {
                this.extOpts = extOpts;
            }
        }
}
