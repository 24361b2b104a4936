/*
 * Runs the settings screen that SettingActivity hosts. On view creation it shows the app version
 * and the disk cache size, then wires the back, cache clearing, agreement, privacy and logout
 * buttons. The agreement and privacy fragments are looked up by ARouter path and pushed with
 * start, so they stack above this fragment. Logout goes through a LoginViewModel shared with the
 * host activity, then closes that activity.
 */
package com.melvilor.app.business.main.personal.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.SuperTextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.personal.login.LoginViewModel
import me.yokeyword.fragmentation.SupportFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SettingFragment : SupportFragment() {

    /**
     * Scoped to the host activity rather than this fragment, so other fragments in the same
     * activity get the same instance.
     */
    private val loginViewModel: LoginViewModel by sharedViewModel()

    /**
     * 加载布局视图
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.fragment_setting,
                container,
                false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SuperTextView>(R.id.btn_app_version).rightTextView.text = AppUtils.getAppVersionName()
        requireView().findViewById<SuperTextView>(R.id.btn_clear_cache).rightTextView.text = sizeFormat(CacheDiskStaticUtils.getCacheSize())
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity!!.onBackPressed()
        }
        requireView().findViewById<SuperTextView>(R.id.btn_clear_cache).setOnClickListener {
            CacheDiskStaticUtils.clear()
            ToastUtils.showShort("缓存清除成功")
            // The size is read again after clearing, so the label shows whatever the cache still
            // holds.
            requireView().findViewById<SuperTextView>(R.id.btn_clear_cache).rightTextView.text = sizeFormat(CacheDiskStaticUtils.getCacheSize())
        }
        requireView().findViewById<SuperTextView>(R.id.btn_user_agreement).setOnClickListener {
            (ARouter.getInstance().build("/personal/UserAgreementFragment").greenChannel().navigation() as SupportFragment)
                    .also {
                        // The result of navigation() is cast to SupportFragment, so the route must
                        // resolve to a fragment of that type.
                        start(it)
                    }
        }
        requireView().findViewById<SuperTextView>(R.id.btn_privacy_policy).setOnClickListener {
            (ARouter.getInstance().build("/personal/PrivacyPolicyFragment").greenChannel().navigation() as SupportFragment)
                    .also {
                        start(it)
                    }
        }
        requireView().findViewById<Button>(R.id.btn_logout).setOnClickListener {
            loginViewModel.logout()
            // Finishing the activity also removes this fragment and any fragments stacked above
            // it.
            activity!!.finish()
        }
    }

    /**
     * 缓存大小格式化
     */
    private fun sizeFormat(size: Long): String {
        // Integer division truncates at each unit, so 1536 gives "1KB" and 5,000,000 gives "4MB".
        return if (size < 1024) {
            size.toString() + "B"
        } else if (size < 1024 * 1024) {
            (size / 1024).toString() + "KB"
        } else if (size < 1024 * 1024 * 1024) {
            (size / 1024 / 1024).toString() + "MB"
        } else {
            ((size / 1024) / 1024 / 1024).toString() + "GB"
        }
    }

}
