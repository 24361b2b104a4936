/*
 * Shows contact details fetched from the injected PersonalRespository. onViewCreated subscribes to
 * getContactInfo. On success it renders the introduction as HTML, puts a label before the email
 * and gzh values and loads the QR image; on failure it passes the error to
 * ToastUtils.throwableHandler. The subscription is kept in contactInfoDisposable and disposed in
 * onDestroy. The back button hands off to the host activity's back handling.
 */
package com.melvilor.app.business.main.personal.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melvilor.app.R
import com.melvilor.app.business.main.personal.PersonalRespository
import com.melvilor.app.core.view.glide.GlideUtils
import com.melvilor.app.core.view.toast.ToastUtils
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_contact.view.*
import me.yokeyword.fragmentation.SupportFragment
import org.koin.android.ext.android.inject

class ContactFragment : SupportFragment() {
    private val personalRespository : PersonalRespository by inject()

    /**
     * Set in onViewCreated and disposed in onDestroy, so onViewCreated must run before onDestroy.
     */
    private lateinit var contactInfoDisposable : Disposable

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_contact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        contactInfoDisposable = personalRespository.getContactInfo().subscribe({

            // Base and history URLs are null, and the introduction is loaded as UTF-8 HTML.
            requireView().tv_content.loadDataWithBaseURL(null, it.introduction, "text/html", "utf-8", null)
            requireView().tv_email.text = "邮箱："+it.email
            requireView().tv_gzh.text = "公众号： "+it.gzh

           GlideUtils.loadImage(it.qrcode_url, requireView().img_qrcode)

        }, {throwable ->
            ToastUtils.throwableHandler(throwable)
        })




        requireView().btn_back.setOnClickListener {
            activity!!.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        contactInfoDisposable.dispose()
    }
}
