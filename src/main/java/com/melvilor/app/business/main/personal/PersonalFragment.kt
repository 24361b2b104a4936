/*
 * Renders a profile page from a view model shared with the host activity, and sends button taps to
 * other screens through ARouter paths. Two LiveData streams drive the view: user info switches the
 * header between an avatar with a nickname and a login prompt, and mark statistics fill the
 * comment, share and bookmark counters. User info is loaded once on lazy init, and later returns
 * to visibility refresh both streams only when a user is already present.
 */
package com.melvilor.app.business.main.personal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.share.ShareFriendsDialog
import com.melvilor.app.core.view.glide.GlideUtils

import kotlinx.android.synthetic.main.fragment_personal.*

import me.yokeyword.fragmentation.SupportFragment

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PersonalFragment : SupportFragment() {

    /**
     * Koin's sharedViewModel resolves the instance from the host activity, so other fragments in
     * that activity share the same data.
     */
    private val personalViewModel by sharedViewModel<PersonalViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_personal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null value means no user, and the else branch points both the avatar and the nickname
        // at the login screen.
        personalViewModel.userInfoLiveData.observe(viewLifecycleOwner, Observer {
            it?.let { userinfo ->
                GlideUtils.loadAvatar(userinfo.avatar_url, img_avatar)
                tv_nick_name.text = userinfo.nick_name
                img_avatar.setOnClickListener { _ ->
                    LogUtils.i("更换头像")
                }
                // Stops taps on the nickname, which the null branch may already have wired to the
                // login screen.
                tv_nick_name.isClickable = false

            } ?: run {
                GlideUtils.loadAvatar(R.drawable.default_avatar, img_avatar)
                tv_nick_name.text = "点击登录"
                img_avatar.setOnClickListener { _ ->
                    ARouter.getInstance().build("/personal/LoginActivity").greenChannel().navigation()
                }
                tv_nick_name.setOnClickListener { _ ->
                    ARouter.getInstance().build("/personal/LoginActivity").greenChannel().navigation()
                }
            }
        })
        // With null stats the counters show bare labels; a commentCount of 3 shows the label
        // followed by 3.
        personalViewModel.docMarkStatLiveData.observe(viewLifecycleOwner, Observer {
            it?.let { docMarkStat ->
                tv_comments_count.text = "评论 ${docMarkStat.commentCount}"
                tv_share_count.text = "分享 ${docMarkStat.shareCount}"
                tv_bookmark_count.text = "收藏 ${docMarkStat.collectCount}"
            } ?: run {
                tv_comments_count.text = "评论"
                tv_share_count.text = "分享"
                tv_bookmark_count.text = "收藏"
            }
        })
        // Plain navigation lets registered ARouter interceptors run, while the setting, contact
        // and login routes use greenChannel to skip them.
        btn_comments.setOnClickListener {
            ARouter.getInstance().build("/personal/MyCommentActivity").navigation()
        }

        btn_share.setOnClickListener {
            ARouter.getInstance().build("/personal/MyShareActivity").navigation()
        }

        cb_bookmark.setOnClickListener {
            ARouter.getInstance().build("/personal/MyBookMarkActivity").navigation()
        }

        btn_history.setOnClickListener {
            ARouter.getInstance().build("/personal/HistoryActivity").navigation()
        }

        btn_account_bind.setOnClickListener {
            ARouter.getInstance().build("/personal/BindActivity").navigation()
        }

        btn_feedback.setOnClickListener {
            ARouter.getInstance().build("/personal/OpinionFeedbackActivity").navigation()
        }

        btn_setting.setOnClickListener {
            ARouter.getInstance().build("/personal/SettingActivity").greenChannel().navigation()
        }

        btn_contact.setOnClickListener {
            ARouter.getInstance().build("/personal/ContactActivity").greenChannel().navigation()
        }
        btn_share_friend.setOnClickListener {
            ShareFriendsDialog().showDialog()
        }
    }

    /**
     * Fragmentation calls this on first visibility, so user info is requested once here.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        personalViewModel.loadUserInfo()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // With no user loaded, nothing is refreshed and the login prompt stays.
        personalViewModel.userInfoLiveData.value?.let {
            personalViewModel.getDocMarkStat()
            personalViewModel.getUserInfo()
        }
    }
}
