/*
 * Binds each MessageBox to a row of the adapter_message_box layout, filling the title, body and
 * date text and toggling the unread icon. LoadMoreModule lets the list attach a paging footer such
 * as MessageLoadMoreView.
 */
package com.bradalia.luna.ui.main.messagebox.view

import com.bradalia.luna.R
import com.bradalia.luna.model.messagebox.MessageBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MessageBoxAdapter : BaseQuickAdapter<MessageBox, BaseViewHolder>(R.layout.adapter_message_box), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: MessageBox) {
        when (item) {
            null -> {
                helper.setText(R.id.message_title, "")
                helper.setText(R.id.message_content, "")
                helper.setText(R.id.message_time, "")
                helper.setVisible(R.id.unread_message_icon, false)
            }

            else -> {
                // The setters return the holder, so the calls chain, and the unread icon shows
                // only while isRead is false.
                helper
                    .setText(R.id.message_title, item.title)
                    .setText(R.id.message_content, item.messageBody)
                    .setText(R.id.message_time, item.dateString)
                    .setVisible(R.id.unread_message_icon, !item.isRead)
            }
        }
    }
}
