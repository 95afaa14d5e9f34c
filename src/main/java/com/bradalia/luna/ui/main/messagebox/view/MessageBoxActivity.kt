/*
 * Shows the paged message list and lets the user refresh, load more, clear and open messages. User
 * actions call MessageBoxViewModel, whose getViewState stream returns Processing, Success or
 * Failure results that onViewModelResult routes to handlers driving the progress view, swipe
 * refresh, load-more footer and adapter data. A clear success triggers a refresh. Opening an item
 * returns its position so that row can be marked read. Back presses go to the view model, which
 * leads either to finishing or to restarting the keychain screen.
 */
package com.bradalia.luna.ui.main.messagebox.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityMessageBoxBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.messagebox.MessageBox
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.ui.main.messagebox.model.MessageBoxViewModelProcessTag
import com.bradalia.luna.ui.main.messagebox.viewmodel.MessageBoxViewModel
import com.bradalia.luna.ui.main.messagebox.viewmodel.MessageBoxViewModelFactory
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.chad.library.adapter.base.BaseQuickAdapter
import org.slf4j.LoggerFactory

@StabilityInferred(parameters = 0)
class MessageBoxActivity : BaseActivity() {
    companion object {
        private val logger = LoggerFactory.getLogger(MessageBoxActivity::class.java.simpleName)

        /**
         * The extra key must match the one isFromHome reads, and the flag later picks the back
         * route.
         */
        @JvmStatic
        fun getIntent(context: Context, isFromHome: Boolean): Intent =
            Intent(context, MessageBoxActivity::class.java).apply {
                putExtra("message.isFromHome", isFromHome)
            }
    }

    private lateinit var binding: ActivityMessageBoxBinding

    /**
     * Built through MessageBoxViewModelFactory with the application and kept across configuration
     * changes by the viewModels delegate.
     */
    val viewModel: MessageBoxViewModel by viewModels { MessageBoxViewModelFactory(application) }

    /**
     * Read once on first access; a missing extra counts as false.
     */
    private val isFromHome: Boolean by lazy {
        intent.getBooleanExtra(
            "message.isFromHome",
            false
        )
    }
    /**
     * Built on first use, swapping in MessageLoadMoreView as the footer only when the adapter
     * offers a load-more module.
     */
    private val adapter: MessageBoxAdapter by lazy {
        MessageBoxAdapter().apply {
            loadMoreModule?.apply {
                loadMoreView = MessageLoadMoreView()
            }
        }
    }

    /**
     * 处理内容不足一页时候的更多/空样式/状态还原
     */
    private fun updateEmptyState() {
        binding.messageProcess.isVisible = false
        binding.messageSwipeRefreshLayout.isRefreshing = false
        // The end view appears only when the list holds no items, e.g. after an empty first page;
        // with any item loaded it stays hidden.
        binding.loadMoreLoadEndView.isVisible = adapter.data.isNullOrEmpty()
    }

    /**
     * Only the clear and first-load tags show the blocking progress view; updateEmptyState or a
     * clear failure hides it again.
     */
    private fun handleProcessing(tag: Any?) {
        when (tag) {
            MessageBoxViewModelProcessTag.MESSAGE_BOX_CLEAR_MESSAGE -> {
                binding.messageProcess.isVisible = true
            }

            MessageBoxViewModelProcessTag.MESSAGE_BOX_FIRST_GET_MESSAGE -> {
                binding.messageProcess.isVisible = true
            }

            else -> {
                logger.debug("resultProcess$tag")
            }
        }
    }

    /**
     * Every failure first shows the generic failed message; the tag then picks the cleanup: a
     * clear error hides progress, a fetch error stops the refresh spinner and puts the footer in
     * its failed state.
     */
    private fun handleFailure(viewModelResult: ViewModelResult.Failure) {
        Lunabar.with(binding.coordinatorLayout).message(R.string.common_operation_failed).show()
        when (viewModelResult.tag) {
            MessageBoxViewModelProcessTag.MESSAGE_BOX_CLEAR_MESSAGE_ERROR -> {
                binding.messageProcess.isVisible = false
            }
            MessageBoxViewModelProcessTag.MESSAGE_BOX_GET_MESSAGE_ERROR -> {
                binding.messageSwipeRefreshLayout.isRefreshing = false
                adapter.loadMoreModule?.loadMoreFail()
            }

            else -> {
                logger.debug("resultFailure" + viewModelResult.tag)
            }
        }
    }

    private fun handleViewState(viewState: MessageBoxViewModel.ViewState) {
        when (viewState) {
            //清除成功，重新加载接口
            is MessageBoxViewModel.ViewState.ClearMessageBoxSuccess -> {
                logger.debug("clear message box success")
                // Reloads from the first page so the list matches the cleared box.
                viewModel.refreshMessageBox()
            }

            //展示空数据样式
            is MessageBoxViewModel.ViewState.EmptyMessageBox -> {
                adapter.loadMoreModule?.loadMoreEnd(false)
                updateEmptyState()
            }

            //第一页数据
            is MessageBoxViewModel.ViewState.GetFirstPageMessageBox -> {
                // Replaces the whole list with a mutable copy, while GetMoreMessageBox appends to
                // it.
                adapter.setNewData(viewState.messageBoxList.toMutableList())
                adapter.loadMoreModule?.loadMoreComplete()
                updateEmptyState()
            }

            //更多数据的处理
            is MessageBoxViewModel.ViewState.GetMoreMessageBox -> {
                adapter.addData(viewState.messageBoxList)
                adapter.loadMoreModule?.loadMoreComplete()
                updateEmptyState()
            }

            //往回走
            is MessageBoxViewModel.ViewState.BackNormal -> {
                finish()
            }

            //回到 Keychain 页面
            is MessageBoxViewModel.ViewState.BackKeyChainActivity -> {
                // NEW_TASK plus CLEAR_TASK empties the current task, so this screen is not left
                // beneath the keychain screen.
                startActivity(
                    KeychainActivity.createIntent(
                        this,
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                )
            }
        }
    }

    private fun onViewModelResult(result: ViewModelResult<*>) {
        when (result) {
            is ViewModelResult.Processing -> {
                handleProcessing(result.tag)
            }

            is ViewModelResult.Success<*> -> {
                // Success values on this stream are cast to ViewState, so any other value type
                // would throw ClassCastException here.
                handleViewState(result.value as MessageBoxViewModel.ViewState)
            }

            is ViewModelResult.Failure -> {
                handleFailure(result)
            }
        }
    }

    private fun onNavigationClick(view: View) {
        // Sends the toolbar arrow through the same view-model decision as the system back key.
        onBackPressed()
    }

    private fun onClearClick(view: View) {
        viewModel.clearMessageBox()
    }

    private fun onLoadMore(adapter: MessageBoxAdapter) {
        // Passes the messageID of the last item in the adapter, e.g. with 20 items loaded it sends
        // data[19].messageID.
        viewModel.loadMoreMessageBox(adapter.data[adapter.data.size - 1].messageID)
    }

    private fun onRefresh() {
        viewModel.refreshMessageBox()
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        (adapter.getItem(position) as? MessageBox)?.apply {
            // Request code 2001 links the detail result to onActivityResult, and the position
            // travels in the intent so the row can be found on return.
            startActivityForResult(
                MessageBoxDetailActivity.getIntent(this@MessageBoxActivity, this, position),
                2001
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data is used; position defaults to -1 when the extra is missing,
        // and only indexes of 0 and above mark the item read and redraw just that row.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                2001 -> {
                    if (data != null) {
                        val position = data.getIntExtra("message.position", -1)
                        if (position > -1) {
                            adapter.data[position].isRead = true
                            adapter.notifyItemChanged(position)
                        }
                    }
                }
                else -> {
                    logger.debug("requestCode:$requestCode")
                }
            }
        }
    }
    override fun onBackPressed() {
        // super is not called, so back never finishes directly; handleViewState finishes on
        // BackNormal or restarts the keychain screen on BackKeyChainActivity.
        viewModel.dealBackWhichWay(isFromHome)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated before any view setup, since every later step reads binding.
        binding = ActivityMessageBoxBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.headerActionBar.headerCenterTitleContainer.isVisible = true
        binding.headerActionBar.headerCenterTitle.text = getString(R.string.message_box)
        binding.headerActionBar.headerToolbar.setNavigationIcon(R.drawable.icon_back)
        binding.headerActionBar.headerToolbar.setNavigationOnClickListener(::onNavigationClick)
        binding.clearUnreadMessageBox.setOnClickListener(::onClearClick)
        binding.apply {
            messageRecycleView.layoutManager = LinearLayoutManager(this@MessageBoxActivity)
            messageRecycleView.adapter = adapter
        }
        adapter.loadMoreModule?.apply {
            isEnableLoadMoreIfNotFullPage = false   //是否全屏内容足仍可以加载更多
            // With auto load on, the module calls onLoadMore itself as the list reaches its end.
            isAutoLoadMore = true
            setOnLoadMoreListener { onLoadMore(adapter) }
        }
        binding.messageSwipeRefreshLayout.setOnRefreshListener { onRefresh() }
        adapter.setOnItemClickListener(::onItemClick)

        // Observed last and tied to this activity's lifecycle, so results find the list, adapter
        // and listeners already wired.
        viewModel.getViewState.observe(this, ::onViewModelResult)
    }
}
