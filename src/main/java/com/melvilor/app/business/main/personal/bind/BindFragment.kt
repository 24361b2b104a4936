/*
 * Shows whether the user's phone number and WeChat account are bound, and lets them open the
 * details page or start binding. The lazy first display asks BindViewModel for the bind info, and
 * the first observer draws both rows from it. Tapping the unbound WeChat row starts WeChat
 * authorization through WechatViewModel. On success the returned code goes to bindWechat, and a
 * true result from that closes the host activity. BindViewModel is shared with the activity, while
 * WechatViewModel belongs to this fragment alone.
 */
package com.melvilor.app.business.main.personal.bind

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.allen.library.SuperTextView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import com.melvilor.app.business.wechat.WechatRespDto
import com.melvilor.app.business.wechat.WechatViewModel
import com.tencent.mm.opensdk.modelbase.BaseResp
import me.yokeyword.fragmentation.SupportFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class BindFragment : SupportFragment() {
    //1.绑定了手机 2.未绑定手机 3.绑定了微信 4.未绑定微信
    private val bindViewModel by sharedViewModel<BindViewModel>()
    /**
     * viewModel scopes this instance to this fragment, so each BindFragment gets its own WeChat
     * login state.
     */
    val wechatViewModel by viewModel<WechatViewModel>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bind, container, false)
    }

    /**
     * Fragmentation calls this when the fragment is first shown, so the bind info is requested
     * then rather than when the view is inflated.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        bindViewModel.getUserBindInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData hands a new observer the latest value, so a result that arrived before this
        // subscription is still drawn. viewLifecycleOwner drops the observer when the view is
        // destroyed.
        bindViewModel.userBindInfoLiveData.observe(viewLifecycleOwner, object : Observer<UserBindInfoVo> {
            override fun onChanged(it: UserBindInfoVo) {
                // Both branches show the row and differ only in text colour, label and click
                // target. A bound phone opens its info page, and an unbound one opens the binding
                // page. Each emission replaces the previous click listener.
                if (it.phone_number_bind) {
                    view?.findViewById<SuperTextView>(R.id.btn_bind_phone)?.visibility = View.VISIBLE
                    view?.findViewById<SuperTextView>(R.id.btn_bind_phone)?.rightTextView?.setTextColor(resources.getColor(R.color.colorPrimary))
                    view?.findViewById<SuperTextView>(R.id.btn_bind_phone)?.rightTextView?.text =
                        StringUtils.getString(
                            R.string.have_binding_account
                        )
                    view?.findViewById<SuperTextView>(R.id.btn_bind_phone)?.setOnClickListener {
                        start(PhoneBindInfoFragment())
                    }
                } else {
                    view?.findViewById<SuperTextView>(R.id.btn_bind_phone)?.visibility = View.VISIBLE
                    view?.findViewById<SuperTextView>(R.id.btn_bind_phone)?.rightTextView?.setTextColor(
                        resources.getColor(
                            R.color.color_999999
                        )
                    )
                    view?.findViewById<SuperTextView>(R.id.btn_bind_phone)?.rightTextView?.text =
                        StringUtils.getString(
                            R.string.click_on_the_binding
                        )
                    view?.findViewById<SuperTextView>(R.id.btn_bind_phone)?.setOnClickListener {
                        //开启手机绑定页面
                        start(PhoneBindFragment())
                    }
                }

                // The WeChat row follows the phone pattern, except that the unbound case opens no
                // page. It starts WeChat authorization, and the outcome comes back through
                // wechatLoginLiveData below.
                if (it.wechat_number_bind) {
                    view?.findViewById<SuperTextView>(R.id.btn_bind_wechat)?.visibility = View.VISIBLE
                    view?.findViewById<SuperTextView>(R.id.btn_bind_wechat)?.rightTextView?.setTextColor(resources.getColor(R.color.colorPrimary))
                    view?.findViewById<SuperTextView>(R.id.btn_bind_wechat)?.rightTextView?.text =
                        StringUtils.getString(
                            R.string.have_binding_account
                        )
                    view?.findViewById<SuperTextView>(R.id.btn_bind_wechat)?.setOnClickListener {
                        //开启微信绑定信息页面
                        start(WechatBindInfoFragment())
                    }

                } else {
                    view?.findViewById<SuperTextView>(R.id.btn_bind_wechat)?.visibility = View.VISIBLE
                    view?.findViewById<SuperTextView>(R.id.btn_bind_wechat)?.rightTextView?.setTextColor(
                        resources.getColor(
                            R.color.color_999999
                        )
                    )
                    view?.findViewById<SuperTextView>(R.id.btn_bind_wechat)?.rightTextView?.text =
                        StringUtils.getString(
                            R.string.click_on_the_binding
                        )
                    view?.findViewById<SuperTextView>(R.id.btn_bind_wechat)?.setOnClickListener {
                        //开启微信绑定逻辑流
                        wechatViewModel.wechatLogin()
                    }
                }
            }

        })

        wechatViewModel.wechatLoginLiveData.observe(viewLifecycleOwner, object : Observer<WechatRespDto> {
            override fun onChanged(resp: WechatRespDto) {
                // errorCode is compared against the WeChat SDK's BaseResp.ErrCode values. Only
                // ERR_OK continues to binding, and every other code just shows a toast.
                when (resp.errorCode) {
                    BaseResp.ErrCode.ERR_OK -> {
                        // The non-null assertion throws if a successful response carries no code.
                        bindViewModel.bindWechat(resp.code!!)
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        ToastUtils.showShort("取消微信登录")
                    }
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                        ToastUtils.showShort("拒绝微信登录")
                    }
                    else -> {
                        ToastUtils.showShort("微信登录错误")
                    }
                }
            }

        })

        bindViewModel.bindWechatLiveData.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(it: Boolean) {
                // On success the whole host activity is finished, not just this fragment. On
                // failure the user stays here and can try again.
                if (it) {
                    ToastUtils.showShort("微信绑定成功")
                    // activity!! throws if the fragment is no longer attached when the result
                    // arrives.
                    activity!!.finish()
                } else {
                    ToastUtils.showShort("微信绑定失败")
                }
            }

        })
        // The back button goes through the activity's normal back handling instead of popping this
        // fragment directly.
        view?.findViewById<ImageView>(R.id.btn_back)?.setOnClickListener {
            activity!!.onBackPressed()
        }
    }
}
