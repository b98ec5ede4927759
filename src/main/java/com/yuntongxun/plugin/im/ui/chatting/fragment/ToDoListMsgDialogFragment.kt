/*
 * Shows a full-screen dialog that lists either the user's deferred to-do messages (type 1) or the
 * messages that mention the user from the last seven days (type 2), loaded from the message
 * database. onCreateView reads the type from the arguments, and onViewCreated then builds the
 * list, the adapter and the revoke receiver, so each step depends on that order. One LinkedList
 * instance is shared by the fragment, the adapter and, for type 1, the receiver, so removing items
 * from it or refilling it in place changes what the adapter shows after a notify. Tapping a row
 * opens that message's chat. For type 1, confirming a single row or the finish-all button marks
 * messages done in the database, drops them from the list and syncs their ids with state "0".
 * onDestroy clears the list, broadcasts an icon-switch action and unregisters the receiver.
 */
package com.yuntongxun.plugin.im.ui.chatting.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper
import com.yuntongxun.plugin.common.AppMgr
import com.yuntongxun.plugin.common.RongXinApplicationContext
import com.yuntongxun.plugin.common.common.utils.DensityUtil
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr
import com.yuntongxun.plugin.im.R
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils
import com.yuntongxun.plugin.im.dao.bean.RXMessage
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools
import com.yuntongxun.plugin.im.manager.IMPluginHelper
import com.yuntongxun.plugin.im.manager.IMPluginManager
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper
import java.util.ArrayList
import java.util.LinkedList

class ToDoListMsgDialogFragment : DialogFragment(), OnItemClickListener {
    companion object {
        /**
         * type :1 待办消息  2:@消息
         */
        @JvmStatic
        fun newInstance(type:Int): ToDoListMsgDialogFragment {
            val fragment=ToDoListMsgDialogFragment()
            val bundle=Bundle()
            // Stores the type under the key "type", which onCreateView reads back; 1 selects the
            // to-do list and 2 the mention list.
            bundle.putInt("type",type)
            fragment.arguments=bundle
            return fragment
        }
    }

    lateinit var msgRecy: RecyclerView
    lateinit var mContentView: View
    lateinit  var msgListAdapter: MsgListAdapter
    /**
     * Stays -1 until onCreateView reads it; a value other than 1 or 2 loads no list.
     */
    private  var type:Int=-1
    /**
     * The same instance is handed to the adapter and the receiver, so removing from or clearing
     * this list changes what the rows show.
     */
    var rxMessageLinkedListOfToDoListMsg: LinkedList<RXMessage> = LinkedList()
    private var revorkBroadcastReceiver=RevorkBroadcastReceiver()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置样式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Yuntx_Im_Msg_Bus_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContentView= inflater.inflate(R.layout.activity_to_do_list_msg,container,false)
        // getInt returns 0 when the key is absent; only a missing arguments Bundle throws. This
        // must run before onViewCreated, because initRecy branches on type.
        type= arguments?.getInt("type") ?: throw NullPointerException()
        return mContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog
        if (dialog != null) {
            //设置禁用外触模式模式
            dialog.setCanceledOnTouchOutside(false)
            //设置动画
            val window = dialog.window
            if (window != null) {
                //动画
                window.setWindowAnimations(R.style.Yuntx_Im_Msg_Bus_Dialog_Animation)
                // Width matches the parent and height is the full screen height from DensityUtil,
                // so the dialog covers the screen.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getScreenHeight(getContext()))
            }
        }
    }




    fun initView(){
        initRecy()
        initOther()
    }

    fun initRecy() {
        msgRecy=mContentView.findViewById(R.id.msgRecy)
        val linearLayoutManager= LinearLayoutManager(getActivity())
        linearLayoutManager.orientation=LinearLayoutManager.VERTICAL
        msgRecy.layoutManager=linearLayoutManager

        if (type == 1) { // 待办事项
            // Only the current user's to-do entries whose flag is "1" are loaded, then copied into
            // a new LinkedList that the fragment owns and changes.
            val rxMessageLinkedList: List<RXMessage> =
                DBECMessageTools.getInstance().getToDoListMessages(AppMgr.getUserId(), "1")
            rxMessageLinkedListOfToDoListMsg = LinkedList(rxMessageLinkedList)
            msgListAdapter = MsgListAdapter(context, type)
            msgListAdapter.setListData(rxMessageLinkedListOfToDoListMsg)
        } else  if(type == 2){ // @我的消息
            val currentTime = System.currentTimeMillis()
            val rxMessageLinkedList: List<RXMessage> =
                DBECMessageTools.getInstance().getAtMessages(AppMgr.getUserId(), currentTime, currentTime - (7 * 24 * 60 * 60 * 1000)) // 获取一周之间的at消息
            rxMessageLinkedListOfToDoListMsg = LinkedList(rxMessageLinkedList)
            msgListAdapter = MsgListAdapter(context, type)
            msgListAdapter.setListData(rxMessageLinkedListOfToDoListMsg)
        }
        msgRecy.adapter=msgListAdapter
        msgListAdapter.setOnItemClickListener(this)

        // Runs last so the receiver gets the assigned adapter and the final list instance.
        registerRevorkBroadcastReceiver()

    }

    fun initOther() {
        val title_tv: TextView =mContentView.findViewById(R.id.title_tv)
        val close_tv: View =mContentView.findViewById(R.id.close_tv)
        val all_finish_tv: View =mContentView.findViewById(R.id.all_finish_tv)
        close_tv.setOnClickListener {
            dismiss()
        }
        all_finish_tv.setOnClickListener {
            // Position -1 and a null message are passed because flag 2 re-reads every pending
            // to-do message from the database.
            showResultDialog(-1,"确认消息已全部处理",null,2)
        }
        if (type == 1) {
            title_tv.text = "稍后办消息"
            // The finish-all button is shown only for the to-do list.
            all_finish_tv.visibility = View.VISIBLE
        } else  if(type == 2){
            title_tv.text = "@我的消息"
            all_finish_tv.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onItemClick(position: Int, rxMessage: RXMessage) {
        if (rxMessage != null) {
            // Opens the chat of the message's session and hands over the message itself; this
            // dialog is not dismissed.
            IMPluginManager.getManager()
                .startSingChat_SmoothScrollToPosition(context,rxMessage.sessionId,false,rxMessage)
        }
    }

    override fun onItemMoreClick(position: Int, rxMessage: RXMessage) {
        // Mention rows already hide the more icon in the adapter, and this check also ignores the
        // callback for them.
        if (type == 1) {
            showResultDialog(position,"确认消息已处理",rxMessage,1)
        }
    }

    private fun showResultDialog(pos: Int, s: String, rxMessage: RXMessage?, flag: Int) {
        // The first listener runs the confirmed action and the second only dismisses the prompt.
        RXDialogMgr.showDialog(activity,"",s, DialogInterface.OnClickListener { dialog, which ->
            if (flag == 1) { // 完成单条
                // Setting the flag to "0" and saving it keeps the entry out of later
                // getToDoListMessages(…, "1") queries, including the receiver's reload.
                rxMessage?.isToDoListMsg="0"
                DBECMessageTools.getInstance().update(rxMessage,false)
                // Removes the entry from the shared list by equality, then redraws every row
                // because the rows after it shift up.
                rxMessageLinkedListOfToDoListMsg.remove(rxMessage)
                msgListAdapter.notifyDataSetChanged()
                val arrayList:ArrayList<String> = arrayListOf()
                // Sync is sent only when the message has an id, as a one-element list with state
                // "0".
                if (rxMessage?.msgId != null){
                    arrayList.add(rxMessage.msgId)
                    IMChattingHelper.getInstance().sendToDoListMsgSync(AppMgr.getUserId(),arrayList,"0")
                }

            } else if (flag == 2){ // 全部完成
                // Reads the pending to-do messages from the database rather than from the
                // in-memory list. If none are found, nothing changes, including the in-memory
                // list.
                val rxMessageLinkedList:List<RXMessage> =  DBECMessageTools.getInstance().getToDoListMessages(AppMgr.getUserId(), "1")
                val arrayList:ArrayList<String> = arrayListOf()
                if (rxMessageLinkedList.isNotEmpty()){
                    for (i in rxMessageLinkedList){
                        i.isToDoListMsg="0"
                        // Messages without an id are still marked done locally but are left out of
                        // the sync list.
                        if (i.msgId != null){
                            arrayList.add(i.msgId)
                        }
                    }
                    // All flags are saved in one batch update before the shared list is cleared
                    // and redrawn.
                    DBECMessageTools.getInstance().update(rxMessageLinkedList)
                    rxMessageLinkedListOfToDoListMsg.clear()
                    msgListAdapter.notifyDataSetChanged()
                    if (arrayList.size > 0){
                        IMChattingHelper.getInstance().sendToDoListMsgSync(AppMgr.getUserId(),arrayList,"0")
                    }
                }

            }
        },DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
        }
        )
    }

    /**
     * Type 1 shows a per-row more button for marking a message done; any other type hides it.
     */
    class MsgListAdapter(var mContext:Context?,var type:Int?) : RecyclerView.Adapter<MsgListAdapter.ViewHolder>(){
        private var rxMessageList: LinkedList<RXMessage> = LinkedList()
        /**
         * Must be set before any row is tapped, because both click handlers dereference it with
         * !!.
         */
        private var listenser: OnItemClickListener?=null
        fun setOnItemClickListener(listenser: OnItemClickListener?){
            this.listenser=listenser
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_to_do_list_msg_item, viewGroup, false))
        }

        override fun onBindViewHolder(mViewHolder: ViewHolder, pos: Int) {

            val rxMessage: RXMessage = rxMessageList[pos]
            mViewHolder.nickname_tv.text = IMPluginHelper.initNickName(mContext,rxMessage.form)
            mViewHolder.update_time_tv.text = RongXinTimeUtils.getChattingItemTime(mContext,rxMessage.createdTime,true)
            mViewHolder.last_msg_tv.text = rxMessage.msgSnippet
            // sessionId is asserted non-null. An id starting with G or g gets the group portrait
            // and any other id gets a single user's avatar; for example, "g123" uppercases to
            // "G123" and takes the group branch.
            val sessionIdUpperCase:String = rxMessage.sessionId!!.uppercase()
            if (sessionIdUpperCase.startsWith("G")) { // 群聊
                RongXinPortraitureUtils.initRongxinPortraiture(mContext,mViewHolder.user_avatar,rxMessage.sessionId)
            } else  { // 单聊内容，获取用户信息
                IMPluginHelper.initAvatarBindCallBack(mContext,mViewHolder.user_avatar,rxMessage.sessionId)
            }

            if (type != 1) { // @消息标签不显示
                mViewHolder.im_more_iv.visibility =View.GONE
            } else {
                mViewHolder.im_more_iv.visibility =View.VISIBLE
            }


            // Handlers are rebound on every bind and capture pos and the message at bind time.
            // notifyDataSetChanged after a removal rebinds the rows, so the captured values follow
            // the new order.
            mViewHolder.itemView.setOnClickListener {
                listenser!!.onItemClick(pos, rxMessage)
            }

            mViewHolder.im_more_iv.setOnClickListener {
                listenser!!.onItemMoreClick(pos, rxMessage)
            }

        }

        override fun getItemCount(): Int {
            return rxMessageList.size
        }


        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
             val user_avatar: ImageView = view.findViewById(R.id.avatar_iv)
             val im_more_iv: FrameLayout = view.findViewById(R.id.im_more_iv)
             val nickname_tv: TextView = view.findViewById(R.id.nickname_tv)
             val update_time_tv: TextView = view.findViewById(R.id.update_time_tv)
             val last_msg_tv: TextView = view.findViewById(R.id.last_msg_tv)
        }
        fun setListData(rxMessageList: LinkedList<RXMessage>) {
            // Keeps the caller's list instance rather than a copy, so later changes to it by the
            // fragment or the receiver show up after a notify.
            this.rxMessageList = rxMessageList
            notifyDataSetChanged()
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    private class RevorkBroadcastReceiver : BroadcastReceiver(){
        lateinit var msgListAdapter: MsgListAdapter
        lateinit var toDoList: LinkedList<RXMessage>
        private var type:Int=-1
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or action becomes an empty string and matches nothing.
            val action:String= intent?.action ?: ""
            if (action == "com.yuntongxun.action.intent.action_message_revoke") { // 撤回监听
                if (type == 1){  // 待办事项 type==1
                    val rxMessageLinkedList:List<RXMessage> =  DBECMessageTools.getInstance().getToDoListMessages(AppMgr.getUserId(), "1")
                    // Refills the fragment's shared list in place, so the fragment and the adapter
                    // still point at the same instance after the reload.
                    toDoList.clear()
                    toDoList.addAll(rxMessageLinkedList)
                    msgListAdapter.setListData(toDoList)
                }else if (type == 2){  // @我的消息 type==2
                    val currentTime = System.currentTimeMillis()
                    val rxMessageLinkedList: List<RXMessage> =
                        DBECMessageTools.getInstance().getAtMessages(AppMgr.getUserId(), currentTime, currentTime - (7 * 24 * 60 * 60 * 1000)) // 获取一周之间的at消息
                    // Builds a new list, so the adapter stops sharing the fragment's field, which
                    // keeps the old list; mention rows are never removed through that field.
                    val rxMessageLinkedListOfToDoListMsg = LinkedList(rxMessageLinkedList)
                    msgListAdapter.setListData(rxMessageLinkedListOfToDoListMsg)
                }

            }
        }

        fun setType(type:Int,msgListAdapter: MsgListAdapter) {
            this.type=type
            this.msgListAdapter=msgListAdapter
        }

    }
    fun registerRevorkBroadcastReceiver() {
        val filter = IntentFilter()
        filter.addAction("com.yuntongxun.action.intent.action_message_revoke")
        // The receiver is a nested class, not an inner one, so it cannot read the fragment's
        // fields. It gets its own copy of type, the adapter and the to-do list here. This call must
        // come after msgListAdapter is assigned.
        revorkBroadcastReceiver.setType(type,msgListAdapter)
        revorkBroadcastReceiver.toDoList = rxMessageLinkedListOfToDoListMsg
        // Registered on the application context, so it keeps receiving broadcasts until onDestroy
        // unregisters it.
        RongXinApplicationContext.registerReceiver(revorkBroadcastReceiver,filter)
    }

    fun unregisterRevorkBroadcastReceiver() {
        RongXinApplicationContext.unregisterReceiver(revorkBroadcastReceiver)
    }


    override fun onResume() {
        super.onResume()
        // Restores the dialog animation 500 ms after resume. onStop sets it to 0, so the window
        // reappears on resume without the enter animation, while later dismissals animate again.
        ECHandlerHelper.postDelayedRunnOnUI({
            if (dialog != null && dialog!!.window != null) {
                dialog!!.window!!.setWindowAnimations(R.style.Yuntx_Im_Msg_Bus_Dialog_Animation)
            }
        }, 500)
    }

    override fun onStop() {
        super.onStop()
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setWindowAnimations(0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        rxMessageLinkedListOfToDoListMsg.clear()
        // Sent after the list is cleared, telling listeners of this action to switch the message
        // bus icon.
        RongXinApplicationContext.sendBroadcast("com.yuntongxun.im.intent.ACTION_MSG_BUS_ICON_SWITCH")

        // Pairs with the registration in initRecy; without it, the application context would keep
        // delivering revoke broadcasts to this receiver and its stale adapter.
        unregisterRevorkBroadcastReceiver()
    }
}
