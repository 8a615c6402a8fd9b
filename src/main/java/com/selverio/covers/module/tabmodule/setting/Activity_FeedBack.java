/*
 * Collects feedback text and a contact string, keeps the submit button enabled only while both
 * fields hold text, and sends them through CommonRequest. The request reports back by posting a
 * Message to feedbackHandler, which hides the progress indicator and reacts to the result code in
 * msg.what. The activity field, set in initView, is what the handler uses for toasts and for
 * finishing.
 */
package com.selverio.covers.module.tabmodule.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.LogUtil;
import com.base.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selverio.covers.R;
import com.selverio.covers.module.base.BaseActivity;
import com.selverio.covers.module.common.CommonHelper;
import com.selverio.covers.module.common.request.CommonRequest;

public class Activity_FeedBack extends BaseActivity {

    @ViewInject(R.id.toolbar_title_tv)
    private TextView toolbarTitleTv;
    @ViewInject(R.id.toolbar_back_iv)
    private ImageView toolbarBackIv;
    @ViewInject(R.id.feedback_content_et)
    private EditText contentEt;
    @ViewInject(R.id.feedback_contact_et)
    private EditText contactEt;
    @ViewInject(R.id.feedback_submit_tv)
    private TextView submitTv;

    /**
     * Set in initView; feedbackHandler dereferences it, so it must be assigned before any request
     * is sent.
     */
    private Activity activity;

    @SuppressLint("HandlerLeak")
    private Handler feedbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every code, so the indicator shown in submitFeedback is cleared whatever
            // the outcome.
            CommonHelper.dismissProgress(activity);
            switch (msg.what) {
                case 3003: // 提交成功
                    ToastUtil.show(activity,"反馈成功！");
                    activity.finish();
                    break;

                case -1002: // 服务端返回错误信息
                    // Shows the error text carried in msg.obj and leaves the screen open with the
                    // input intact.
                    ToastUtil.show(activity,msg.obj.toString());
                    break;

                case -1001: // 请求异常
                    // On a request exception the screen closes without a toast.
                    activity.finish();
                    break;
            }
        }
    };

    /*--------------------------------------------------------------- 系统和系统回调函数 -----*/
    @Override
    protected int getLayoutId() {
        return R.layout.personal_activity_feedback;
    }

    @Override
    protected void initView() {
        setupWindow();
        ViewUtils.inject( this);
        // Must come after injection and before any request, since feedbackHandler uses this
        // reference.
        activity = this;
        toolbarTitleTv.setVisibility(View.VISIBLE);
        toolbarBackIv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        toolbarTitleTv.setText(getString(R.string.setting_feedback));
        // Sets the starting state before the listeners exist, so an empty form opens with a
        // disabled gray button.
        updateSubmitState();
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        contactEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Checks the untrimmed text, so whitespace-only input enables the button; submitFeedback then
     * rejects it after trimming.
     */
    private void updateSubmitState() {
        if (!TextUtils.isEmpty(contentEt.getText().toString()) && !TextUtils.isEmpty(contactEt.getText().toString())) {
            submitTv.setEnabled(true);
            submitTv.setBackgroundResource(R.drawable.sl_submit_btn_bg);
        } else {
            submitTv.setEnabled(false);
            // The gray color replaces the selector drawable while disabled; the drawable is
            // restored once both fields hold text.
            submitTv.setBackgroundColor(Color.parseColor("#999999"));
        }
    }

    @OnClick({R.id.toolbar_back_iv, R.id.feedback_submit_tv})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_iv:
                finish();
                break;

            case R.id.feedback_submit_tv:
                LogUtil.debug("submit:" + contentEt.getText());
                submitFeedback();
                break;
        }
    }

    /*------------------------------------------------------------------------ 辅助方法 -----*/

    private void submitFeedback() {
        String content = contentEt.getText().toString().trim();
        String contact = contactEt.getText().toString().trim();
        // Checked again on trimmed values: "  " in either field shows the toast and sends nothing.
        if (TextUtils.isEmpty(content) ||TextUtils.isEmpty(contact)) {
            ToastUtil.show(activity, "请输入反馈意见和联系方式！");
            return;
        }
        // Shown before the request; feedbackHandler dismisses it when any reply arrives.
        CommonHelper.showProgress(activity);
        // The result does not come back as a return value but as a Message posted to
        // feedbackHandler.
        new CommonRequest(this, feedbackHandler).submitFeedback(content, contact);
    }

}
