/*
 * Lets the user change their password through three fields: old, new and repeated new. One shared
 * TextWatcher, attached in initListener, sends each edit of the focused field through editChanged,
 * which rewrites the text via StringFilter. The eye icons flip the pswVisible flags in
 * onViewClicked, and setPasswordVisible applies each flag to its field. Confirm runs
 * checkPassword, which either shows one toast or calls changePassword. changePassword sends the
 * request off the main thread, maps the result code to a toast on the main thread, and hides the
 * loading dialog that it opened.
 */
package com.elsavel.dream.view.activity;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.http.Http;
import com.elsavel.dream.utils.DialogUtils;
import com.elsavel.dream.utils.StringFilter;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.utils.U_AppUtils;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PasswordUpdateActivity extends BaseFragmentActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_old_password)
    EditText etOldPassword;
    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    @BindView(R.id.iv_eye1)
    ImageView ivEye1;
    @BindView(R.id.et_double_check)
    EditText etDoubleCheck;
    @BindView(R.id.iv_eye2)
    ImageView ivEye2;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.iv_eye0)
    ImageView ivEye0;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.line3)
    View line3;

    /**
     * A single watcher serves all three fields, and the Editable does not say which field it
     * belongs to, so the field is picked by which one has focus.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.e(TAG, "afterTextChanged");
            // Only the focused field is rewritten; if none of the three has focus, the change
            // passes through unfiltered.
            if (etOldPassword.hasFocus()) {
                editChanged(etOldPassword, s);
            } else if (etNewPassword.hasFocus()) {
                editChanged(etNewPassword, s);
            } else if (etDoubleCheck.hasFocus()) {
                editChanged(etDoubleCheck, s);
            }
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        tvTitle.setText(R.string.change_password);
    }

    @Override
    protected void initListener() {
        etOldPassword.addTextChangedListener(textWatcher);
        etNewPassword.addTextChangedListener(textWatcher);
        etDoubleCheck.addTextChangedListener(textWatcher);
    }

    /**
     * Replaces the field's text with the StringFilter.removeEmojiAndChinese result. The watcher is
     * detached around setText because setText would otherwise fire afterTextChanged again and
     * recurse without end. The text is reset on every edit, even when nothing was removed, so the
     * cursor ends up at the end after each keystroke.
     */
    private void editChanged(EditText editText, Editable s) {
        String txt = StringFilter.removeEmojiAndChinese(s.toString());
        editText.removeTextChangedListener(textWatcher);
        editText.setText(txt);
        // setText resets the cursor, so it is put back after the last character; the length is
        // that of the filtered text.
        editText.setSelection(txt.length());
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Checks run in order and only the first failure is shown. An empty old password wins over an
     * empty new one, and the mismatch check runs only when both new fields are filled. The
     * comparison is exact and case-sensitive, so "Abc" and "abc" count as different. No length
     * rule is checked here; a too-short password is reported only through the server's result
     * code.
     */
    private void checkPassword() {
        if (TextUtils.isEmpty(etOldPassword.getText().toString())) {
            ToastUtils.show(this, getString(R.string.enter_old_password));
        } else if (TextUtils.isEmpty(etNewPassword.getText().toString()) || TextUtils.isEmpty(etDoubleCheck.getText().toString())) {
            ToastUtils.show(this, getString(R.string.enter_twice_password));
        } else if (!(etNewPassword.getText().toString().equals(etDoubleCheck.getText().toString()))) {
            ToastUtils.show(this, getString(R.string.password_no_same));
        } else {
            changePassword();
        }
    }

    /**
     * The loading dialog opened here is closed in both onSuccess and onFail. The user id comes
     * from Hawk, with -1L when none is stored. The work runs on Schedulers.io(), and the results
     * return on the main thread so that the callbacks can show toasts and finish the activity.
     */
    private void changePassword() {
        DialogUtils.showLoadingDialog(getSupportFragmentManager(), getString(R.string.please_wait));
        Http.getHttpService()
                .changePassword(Hawk.get("user_id", -1L),
                        etOldPassword.getText().toString(), etNewPassword.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new BaseObserver(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        // Only code 1000 counts as success and closes the screen. 10008 and 10003
                        // each get their own message, and any other code gets the generic failure
                        // toast.
                        if (result.getCode() == 1000) {
                            ToastUtils.show(PasswordUpdateActivity.this, R.string.update_succeed, true);
                            finish();
                        } else if (result.getCode() == 10008) {
                            ToastUtils.show(PasswordUpdateActivity.this, R.string.old_password_wrong);
                        } else if (result.getCode() == 10003) {
                            ToastUtils.show(PasswordUpdateActivity.this, R.string.password_too_short);
                        } else {
                            ToastUtils.show(PasswordUpdateActivity.this, R.string.password_update_failed);
                        }
                        // finish() does not end this method, so the dialog is still hidden after a
                        // success.
                        DialogUtils.hideLoadingDialog();
                    }

                    @Override
                    public void onFail(String error) {
                        ToastUtils.show(PasswordUpdateActivity.this, R.string.password_update_failed);
                        DialogUtils.hideLoadingDialog();
                    }
                }));
    }

    /**
     * One handler for five views, chosen by view id. Each eye flips its own flag before applying
     * it, so the flag and the field stay in step.
     */
    @OnClick({R.id.iv_back, R.id.iv_eye1, R.id.iv_eye2, R.id.tv_confirm, R.id.iv_eye0})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_eye0:
                pswVisible0 = !pswVisible0;
                setPasswordVisible(etOldPassword, ivEye0, pswVisible0);
                break;
            case R.id.iv_eye1:
                pswVisible1 = !pswVisible1;
                setPasswordVisible(etNewPassword, ivEye1, pswVisible1);
                break;
            case R.id.iv_eye2:
                pswVisible2 = !pswVisible2;
                setPasswordVisible(etDoubleCheck, ivEye2, pswVisible2);
                break;
            case R.id.tv_confirm:
                checkPassword();
                break;
        }
    }

    /**
     * Each flag starts false, so the first tap on an eye shows that field's text and the next tap
     * masks it again.
     */
    boolean pswVisible0 = false;
    boolean pswVisible1 = false;
    boolean pswVisible2 = false;

    /**
     * Focuses the field before changing it, then swaps the eye icon and the input type. Once the
     * input type has changed, the cursor is placed at the end of the current text in both
     * branches.
     */
    private void setPasswordVisible(EditText editText, ImageView imageView, boolean showPassword) {
        editText.requestFocus();
        if (showPassword) {
            imageView.setImageResource(R.drawable.eye);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editText.setSelection(editText.length());
        } else {
            imageView.setImageResource(R.drawable.eyelash);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setSelection(editText.length());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause report the same page name, so each visit is
        // reported as one start/end pair.
        U_AppUtils.onPageStart("PasswordUpdateActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("PasswordUpdateActivity");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_update;
    }
}
