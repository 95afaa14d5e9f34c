/*
 * Shows two text items that both open an external download web page and then leave this screen.
 * Views are bound in onCreateView, and onViewCreated gives both the same click handler,
 * openDownloadPage.
 */
package com.bradalia.luna.ui.main.cooperation.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.Navigation.findNavController
import com.bradalia.luna.ui.BaseFragment

class CooperationPlatformUnauthorizedFragment : BaseFragment() {

    private lateinit var turnonxiaodu: TextView
    private lateinit var download: TextView

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View?
    {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = com.bradalia.luna.databinding.FragmentCooperationPlatformUnauthorizedBinding.inflate(inflater, container, false)
        turnonxiaodu = binding.textOpenxiaodu
        download = binding.textDownload
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
            // Both items do the same thing when clicked.
            turnonxiaodu.setOnClickListener(){ view->
                openDownloadPage(view)
            }
        download.setOnClickListener { view ->  openDownloadPage(view) }
    }

    private fun openDownloadPage(view: View) {
        // A VIEW intent with a web URI is handled by whatever app opens links, usually a browser.
        val intent = Intent("android.intent.action.VIEW", Uri.parse("https://xiaodu.baidu.com/saiya/superapp/operate.html#/download"))
        startActivity(intent)
        // Popping this screen after the launch means going back to the app lands on the previous
        // screen, not on this prompt.
        findNavController(view).navigateUp()
    }

    companion object
}
