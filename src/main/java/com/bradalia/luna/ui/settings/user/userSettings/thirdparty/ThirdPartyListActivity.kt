/*
 * Shows the user's WeChat binding status as a list and drives the WeChat bind flow. Status is
 * requested in onResume and on pull-to-refresh. The view model's state LiveData, observed from
 * onCreate, fills the adapter, shows or hides a progress dialog, and either shows an error dialog
 * or opens the result screen. Tapping an unbound row starts binding, but only if the WeChat
 * package is installed. The authorization code comes back through the WechatListener registered
 * under TAG and is passed to the view model.
 */
package com.bradalia.luna.ui.settings.user.userSettings.thirdparty

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aaecosys.apac_leo.wxapi.WXEntryActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityThirdpartyListBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.thirdparty.LoginType
import com.bradalia.luna.model.thirdparty.WechatResponse
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel.ThirdPartyListViewModel
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel.ThirdPartyViewModelFactory
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ThirdPartyListActivity : BaseActivity(),
    ThirdPartyListAdapter.onItemClickListener, WXEntryActivity.WechatListener {

    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(ThirdPartyListActivity::class.java.simpleName)
        /**
         * This is the key the screen registers with WXEntryActivity and the key it passes to
         * bindWechat, so removeWechatListener in onDestroy must use the same value.
         */
        private val TAG = ThirdPartyListActivity::class.java.simpleName
    }

    private lateinit var viewModel: ThirdPartyListViewModel
    private lateinit var toolbar: Toolbar
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView

    /**
     * Both dialogs stay null until first needed, then the same instance is reused on later calls.
     */
    private var processDialog: MaterialDialog? = null
    private var failDialog: MaterialDialog? = null

    /**
     * The activity itself is the click listener, so row taps arrive in onItemClicked.
     */
    private val adapter by lazy { ThirdPartyListAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewBinding = ActivityThirdpartyListBinding.inflate(layoutInflater)

        toolbar = viewBinding.headerActionBar.headerToolbar
        swipeRefreshLayout = viewBinding.refreshLayout
        recyclerView = viewBinding.thirdpartyListRecycler

        setContentView(viewBinding.root)

        // Registration here is paired with removal in onDestroy, so WeChat responses are only
        // delivered while this instance exists.
        WXEntryActivity.addWechatListener(TAG, this)

        toolbar.title = getString(R.string.use_settings_bind_account)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        // The factory gets the activity, and ViewModelProvider returns the same view model for
        // this activity across configuration changes.
        viewModel = ViewModelProvider(this, ThirdPartyViewModelFactory(this)).get(
            ThirdPartyListViewModel::class.java
        )

        // The observer is bound to this activity's lifecycle, so states are delivered only while
        // it is started.
        viewModel.getViewState.observe(this) {
            when (it) {
                is ViewModelResult.Processing -> {
                    LOGGER.info("view model is processing")

                    showProcessDialog()
                }
                is ViewModelResult.Success -> {
                    // Both Success and Failure close the progress dialog and stop the refresh
                    // spinner, so any outcome ends the loading state.
                    closeProcessDialog()
                    swipeRefreshLayout.isRefreshing = false
                    when (val state = it.value) {
                        is ThirdPartyListViewModel.ViewState.ThirdPartyListResponseSuccessViewState -> {
                            // The adapter replaces its contents with this one response, so the
                            // list shows a single row after each success.
                            adapter.addDataAndNotify(state.respone)
                        }
                        is ThirdPartyListViewModel.ViewState.ClickWechatBindViewState -> {
                            LOGGER.debug("click bind wechat button")
                        }
                        is ThirdPartyListViewModel.ViewState.WechatLinkSuccessViewState -> {
                            // The result screen is started on top, and this activity stays on the
                            // back stack.
                            startActivity(
                                Intent(
                                    this,
                                    ThirdPartyResultActivity::class.java
                                )
                            )
                        }
                        is ThirdPartyListViewModel.ViewState.WechatUninstallViewState -> {
                            val msg = getString(R.string.third_party_uninstall_error)
                            showErrorDialog(msg)
                        }
                        is ThirdPartyListViewModel.ViewState.WechatAlreadyLinkViewState -> {
                            val msg = getString(R.string.third_party_wechat_already_link)
                            showErrorDialog(msg)
                        }
                        is ThirdPartyListViewModel.ViewState.UseAlreadyLinkViewState -> {
                            val msg = getString(R.string.third_party_use_already_link)
                            showErrorDialog(msg)
                        }
                        is ThirdPartyListViewModel.ViewState.WechatLinkUnknowErrorViewState -> {
                            val msg = getString(R.string.third_party_wechat_already_link)
                            showErrorDialog(msg)
                        }
                    }
                }
                is ViewModelResult.Failure -> {
                    closeProcessDialog()
                    swipeRefreshLayout.isRefreshing = false
                    // A failure is only logged and the user sees no dialog.
                    LOGGER.error("get third party fail: ${it.error}")
                }
            }
        }

        swipeRefreshLayout.setOnRefreshListener {
            viewModel.getWechatStatus()
        }
    }

    override fun onDestroy() {
        // The listener is removed under the same TAG it was added with, before the dialogs are
        // dismissed.
        WXEntryActivity.removeWechatListener(TAG)
        closeProcessDialog()
        failDialog?.dismiss()
        super.onDestroy()
    }

    override fun onItemClicked(view: View, item: WechatResponse) {
        val wechatId = item.wechat
        // A null or empty id counts as unbound. A tap on a row that already has an id does
        // nothing.
        if (wechatId.isNullOrEmpty()) {
            // If the WeChat package is missing, the view model emits the uninstall state, and the
            // observer turns that into an error dialog.
            if (AugustUtils.isAppInstalled(this, "com.tencent.mm")) {
                // 微信已安装
                viewModel.bindWechat(TAG)
            } else {
                viewModel.setWechatUninstallViewState()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onCreate does not load the status itself, so this call is both the first load and the
        // reload when returning from WeChat or the result screen.
        viewModel.getWechatStatus()
    }

    override fun onWechatResponse(code: String) {
        // An empty code is ignored, and no bind request is sent.
        if (code.isNotEmpty()) {
            viewModel.setThirdparty(LoginType.WECHAT, code)
        }
    }

    private fun showErrorDialog(msg: String) {
        // The first call builds and shows the dialog. Later calls update its text on the same
        // instance and show it again.
        if (failDialog == null) {
            failDialog = MaterialDialog.Builder(this)
                .title(getString(R.string.third_party_linked_fail_title))
                .content(msg)
                .positiveText(R.string.all_ok)
                .show()
        } else {
            failDialog!!.setContent(msg)
            failDialog!!.show()
        }
    }

    /**
     * 关闭loading框
     */
    fun closeProcessDialog() {
        // Does nothing if the dialog was never created.
        processDialog?.dismiss()
    }

    /**
     * 显示loading
     */
    fun showProcessDialog() {
        // Built once with an indeterminate progress bar, then reshown for every Processing state.
        if (processDialog == null) {
            processDialog = MaterialDialog.Builder(this)
                .content(R.string.connecting_messaging)
                .progress(true, 0)
                .show()
        } else {
            processDialog!!.show()
        }
    }
}
