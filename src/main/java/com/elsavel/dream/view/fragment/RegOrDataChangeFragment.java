/*
 * Shows a form that either registers a new account or edits the current user's profile, chosen by
 * the "isRegister" argument read in initView. In register mode the form has two stages: profile
 * fields (nickname, sex, birthday, constellation, profession, avatar), then account and password;
 * the next button and onBackPressed move between them through updateLayoutVisiable. In edit mode
 * the profile fields are filled from Hawk storage, and the next button uploads a newly picked
 * avatar before calling updateUserInfo. Popups and pickers write their choices into shared fields
 * (birthday, constellation, profession, headIconPath, currentSex); saveData and updateUserInfo
 * later read those fields.
 */
package com.elsavel.dream.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragment;
import com.elsavel.dream.model.RegisterModel;
import com.elsavel.dream.presenter.RegisterPresenter;
import com.elsavel.dream.utils.DialogUtils;
import com.elsavel.dream.utils.KeyBoardManager;
import com.elsavel.dream.utils.LoadImageManager;
import com.elsavel.dream.utils.PopupWindowManager;
import com.elsavel.dream.utils.StringFilter;
import com.elsavel.dream.utils.TimeUtils;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.view.activity.LoginFragmentActivity;
import com.orhanobut.hawk.Hawk;
import com.zhihu.matisse.Matisse;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Fragment backed by a RegisterPresenter. Its views are bound through ButterKnife, and
 * onViewClicked sends each click to the matching selector, validator or save step.
 */
public class RegOrDataChangeFragment extends BaseFragment<RegisterPresenter> {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_register_title)
    TextView tvRegisterTitle;

    //帐号初始界面
    @BindView(R.id.layout_account)
    LinearLayout layoutAccount;

    //修改用户信息界面
    @BindView(R.id.layout_user_info)
    LinearLayout layoutUserInfo;

    @BindView(R.id.et_nickname)
    EditText etNickname;

    @BindView(R.id.tv_birthday)
    TextView tvBirthday;

    @BindView(R.id.tv_constellation_select)
    TextView tvConstellationSelect;

    @BindView(R.id.tv_profession_select)
    TextView tvProfessionSelect;

    @BindView(R.id.iv_female)
    ImageView ivFemale;
    @BindView(R.id.iv_male)
    ImageView ivMale;
    @BindView(R.id.iv_sex)
    ImageView ivSex;
    @BindView(R.id.iv_headicon)
    ImageView ivHeadicon;

    /**
     * Toggled by chooseSex. Selecting the sex that is already chosen returns it to 2, so the sex
     * badge is hidden in updateLayoutVisiable and 2 is the value sent to storage and the server.
     */
    public int currentSex = 2; ///0: female  1:male    2:未选择

    @BindView(R.id.et_register_account)
    EditText etRegisterAccount;

    @BindView(R.id.et_register_password)
    EditText etRegisterPassword;

    @BindView(R.id.iv_register_eye)
    ImageView ivEye;

    @BindView(R.id.bt_register)
    Button btRegister;

    @BindView(R.id.bt_next)
    Button btNext;

    @BindView(R.id.tv_age)
    TextView tvAge;

    @BindView(R.id.tv_constellation)
    TextView tvConstellation;

    @BindView(R.id.tv_nickname)
    TextView tvNickname;

    @BindView(R.id.tv_profession)
    TextView tvProfession;
    @BindView(R.id.ll_dream_num_reset)
    LinearLayout llDreamNumReset;
    @BindView(R.id.tv_elsavel_num)
    EditText tvElsavelNum;
    /**
     * These stay null until the user picks a value in this session, so saveData and updateUserInfo
     * skip them rather than overwrite stored values with empty ones.
     */
    String birthday;
    String constellation;
    String profession;
    String headIconPath;

    @Override
    protected RegisterPresenter loadPresenter() {
        return new RegisterPresenter(this, new RegisterModel());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initView(View root) {

            // Without arguments the fragment stays in register mode, because isRegister defaults
            // to true.
            if (getArguments() != null) {
                isRegister = getArguments().getBoolean("isRegister", true);
            }
            // The nickname field starts non-focusable, so a tap goes to the et_nickname click
            // case, which makes it focusable and opens the keyboard. The keyboard-hide listener
            // then locks it again.
            etNickname.setFocusableInTouchMode(false);
            etNickname.setFocusable(false);
            etNickname.clearFocus();
            tvElsavelNum.setCursorVisible(false);
            // Only register mode attaches the nickname filter, so text loaded from storage in edit
            // mode is not re-filtered.
            if (isRegister) {
                tvRegisterTitle.setText(R.string.register_title_userinfo);
                etNickname.addTextChangedListener(nameTextWatcher);


            } else {
                ivHeadicon.setBackground(null);
                tvTitle.setText(R.string.persional_data);
                tvRegisterTitle.setVisibility(View.INVISIBLE);
                btNext.setText(R.string.complete);
                // A stored name of "default.png" means no custom avatar, so the layout's
                // placeholder is kept.
                if(!Hawk.get("head_icon","default.png").equals("default.png")) {
                    LoadImageManager.setHeadIcon(ivHeadicon,Hawk.get("head_icon",""));
                }
                // currentSex starts at 2, so a stored 0 or 1 selects that sex. A stored 2 matches
                // the current value and leaves it at 2.
                chooseSex(Hawk.get("sex", 2));

                etNickname.setText(Hawk.get("nickname",""));
                tvBirthday.setText(Hawk.get("birthdate",""));
                tvConstellationSelect.setText(Hawk.get("onstellation",""));
                tvProfessionSelect.setText(Hawk.get("profession",""));
                 //梦号重置
                if(Hawk.get("dreamNumReset",0)==1){
                    // With dreamNumReset equal to 1 the account number is shown greyed out and
                    // cannot be focused or clicked, so it cannot be edited again. Otherwise a tap
                    // only shows the cursor, and editing is enabled by the keyboard listener.
                    llDreamNumReset.setVisibility(View.VISIBLE);
                    tvElsavelNum.setText(Hawk.get("login_account",""));
                    tvElsavelNum.setTextColor(Color.parseColor("#cfcfcf"));
                    tvElsavelNum.setFocusable(false);
                    tvElsavelNum.setFocusableInTouchMode(false);
                   tvElsavelNum.setClickable(false);
                }else {
                    llDreamNumReset.setVisibility(View.VISIBLE);
                    tvElsavelNum.setText(Hawk.get("login_account",""));
                    tvElsavelNum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tvElsavelNum.setCursorVisible(true);
                        }
                    });

                }

        }
        // The password watcher strips characters through StringFilter on every change. The
        // listener is removed while setText runs, because setText would otherwise call
        // afterTextChanged again and recurse forever.
        etRegisterPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String str = StringFilter.removeEmojiAndChinese(editable.toString());
                    etRegisterPassword.removeTextChangedListener(this);
                    etRegisterPassword.setText(str);
                    // Moving the cursor to the end stops it from jumping to the start after
                    // setText replaces the content.
                    etRegisterPassword.setSelection(str.length());
                    etRegisterPassword.addTextChangedListener(this);
                }
            });


        setSoftKeyBoardListener();
    }
    /**
     * Registers with KeyBoardManager so the nickname field is focusable only while the soft
     * keyboard is visible. When the keyboard hides, the field loses focus and the account-number
     * cursor is hidden.
     */
    public void setSoftKeyBoardListener() {
        KeyBoardManager.setListener(getActivity(), new KeyBoardManager.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                etNickname.setClickable(false);
                etNickname.setFocusable(true);
                etNickname.setFocusableInTouchMode(true);
            }
            @Override
            public void keyBoardHide(int height) {
                etNickname.setClickable(true);
                etNickname.setFocusable(false);
                etNickname.setFocusableInTouchMode(false);
                etNickname.clearFocus();
                tvElsavelNum.setCursorVisible(false);
            }
        });
    }
    /**
     * Limit measured in GBK bytes, not in characters. ASCII takes one byte and a Chinese character
     * takes two, so 16 bytes allow 16 Latin or 8 Chinese characters.
     */
    private final int MAX_BYTE = 16;
    private final String regex = "[^a-zA-Z0-9\u4E00-\u9FA5_.-]";
    /**
     * Any occurrence of this literal is removed from nicknames after the regex filter runs.
     */
    private final String SUPPORT_NAME = "\u6e29\u59ae";
    /**
     * Cleans the nickname after every edit in this order: regex filter, removal of SUPPORT_NAME,
     * trimming, a character cap, then a byte cap. The listener is detached while it edits the
     * Editable so its own replace and delete calls do not trigger it again.
     */
    TextWatcher nameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            String finalStr = clearLimitStr(regex, str);
            if (finalStr.contains(SUPPORT_NAME)) {
                finalStr = finalStr.replaceAll(SUPPORT_NAME, "");
            }
            etNickname.removeTextChangedListener(this);
            // Replacing the Editable's content in place keeps the text as the same object as the
            // view's text.
            s.replace(0, s.length(), finalStr.trim());
            // Quick character cap before the byte loop: 20 characters become the first 15 (delete
            // from index 15).
            if (s.length() > MAX_BYTE) {
                s.delete(MAX_BYTE-1, s.length());
            }
            //按GBK字节数限制昵称长度
            try {
                // Example: 10 Chinese characters give 20 bytes, so count is 4. The loop removes
                // one trailing character at a time and recomputes the bytes (18, then 16),
                // stopping at 8 characters.
                int lengthCHS = s.toString().getBytes("GBK").length;
                if (lengthCHS > MAX_BYTE) {
                    int count = lengthCHS - MAX_BYTE;
                    while (count > 0) {
                        s.delete(s.length() - 1, s.length());
                        count = s.toString().getBytes("GBK").length - MAX_BYTE;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            etNickname.addTextChangedListener(this);
        }
    };
    /**
     * Removes every match of the regex from str, giving an empty string if every character
     * matches.
     */
    private String clearLimitStr(String regex, String str) {

        return str.replaceAll(regex, "");
    }

    public void showLoadingDialog(String text) {
        DialogUtils.showLoadingDialog(getFragmentManager(), text);
    }

    public void hideLoadingDialog() {
        DialogUtils.hideLoadingDialog();
    }

    //控制注册界面页面显示
    private void updateLayoutVisiable(int step) {
        // Step 1 shows the profile stage and step 2 the account stage. Step 2 also fills the
        // summary views (age, constellation, sex badge, nickname) from the values collected in
        // step 1. Any other step does nothing.
        switch (step) {
            case 1:
                layoutAccount.setVisibility(View.GONE);
                layoutUserInfo.setVisibility(View.VISIBLE);
                tvRegisterTitle.setText(R.string.register_title_userinfo);
                break;
            case 2:
                layoutAccount.setVisibility(View.VISIBLE);
                layoutUserInfo.setVisibility(View.GONE);
                tvRegisterTitle.setText(R.string.register_title_accountinfo);
                // age comes from TimeUtils.getAge in the bt_next handler, and the age label is
                // hidden unless it is positive.
                if (age > 0) {
                    tvAge.setText(getString(R.string.age, age));
                    tvAge.setVisibility(View.VISIBLE);
                } else tvAge.setVisibility(View.GONE);
                if (TextUtils.isEmpty(constellation))
                    tvConstellation.setVisibility(View.GONE);
                else tvConstellation.setVisibility(View.VISIBLE);

                if (currentSex == 2) {
                    ivSex.setVisibility(View.INVISIBLE);
                } else {
                    ivSex.setVisibility(View.VISIBLE);
                    ivSex.setImageResource(currentSex == 0 ? R.drawable.femalec : R.drawable.malec);
                }

                // Copies the nickname into the summary each time step 2 is shown, so later edits
                // appear after going back and forward.
                tvNickname.setText(etNickname.getText().toString());
                break;
        }
    }

    //选择性别界面
    private void chooseSex(int sex) {
        // Toggle rule, for example: with currentSex 0, tapping female gives 2, and tapping male
        // gives 1. The icons below then show only the selected one as active.
        if (sex == currentSex) {
            currentSex = 2;
        } else currentSex = sex;

        ivFemale.setImageResource(currentSex == 0 ? R.drawable.femalec : R.drawable.female_dis);
        ivMale.setImageResource(currentSex == 1 ? R.drawable.malec : R.drawable.male_dis);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4097 with a non-null intent is treated as a picked image. The first
        // path from Matisse becomes headIconPath, which bt_next and register later upload.
        if (data != null && requestCode == 4097) {

            headIconPath = Matisse.obtainPathResult(data).get(0);

            LoadImageManager.setHeadIcon(ivHeadicon, headIconPath);

        } else {
            ToastUtils.show(getActivity(), R.string.no_data);
        }
    }

    private void selectBirthday() {
        // Builds a full-width bottom popup that holds a DatePicker. The confirm button writes the
        // chosen date and the constellation derived from it.
        PopupWindow pw = new PopupWindow(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_birthdate, null);
        pw.setContentView(view);
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setOutsideTouchable(true);
        pw.showAtLocation(tvBirthday, Gravity.BOTTOM, 0, 0);

        final DatePicker datePicker = view.findViewById(R.id.date_picker);
        Calendar c = Calendar.getInstance();
        // The latest selectable date is three years before today.
        c.add(Calendar.YEAR, -3);
        datePicker.setMaxDate(c.getTime().getTime());

        // Restores the picker from the shown text, assumed to be in yyyy-MM-dd form. The month is
        // reduced by 1 because DatePicker months start at 0. With no text the picker starts at 1
        // January 2000.
        if (!TextUtils.isEmpty(tvBirthday.getText().toString())) {
            String birthday = tvBirthday.getText().toString();
            String[] array = birthday.split("-");
            datePicker.init(Integer.parseInt(array[0]), Integer.parseInt(array[1]) - 1, Integer.parseInt(array[2]), null);
        } else {
            datePicker.init(2000, 0, 1, null);
        }

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();
                // Pads the month and day to two digits, for example year 2000, month index 2 and
                // day 7 give "2000-03-07". This is the format that getConstellations and
                // TimeUtils.getAge read.
                birthday = datePicker.getYear() + "-" + (month > 9 ? month : ("0" + month)) + "-" + (day > 9 ? day : ("0" + day));
                tvBirthday.setText(birthday);
                // Choosing a birthday also overwrites any constellation picked by hand.
                constellation = getConstellations(birthday);
                setConstellation(constellation);
                pw.dismiss();
            }
        });
    }

    private void selectConstellation() {
        // Opens the shared picker at the current text's index, found by the presenter, or at 0.
        // onItemSelected records each choice, and only onConfirmClicked shows it.
        final String[] constellations = getResources().getStringArray(R.array.constellations);
        int position = 0;
        if (!TextUtils.isEmpty(tvConstellationSelect.getText().toString()))
            position = presenter.getIndex(constellations, tvConstellationSelect.getText().toString());
        PopupWindowManager.getManager().showPicker(tvBirthday, getString(R.string.select_constellation), constellations, position,
                new PopupWindowManager.PickerListener() {
                    @Override
                    public void onConfirmClicked() {
                        // If the user confirms without scrolling and nothing was chosen earlier,
                        // the first array entry is used.
                        if (TextUtils.isEmpty(constellation)) constellation = constellations[0];
                        setConstellation(constellation);
                    }

                    @Override
                    public void onItemSelected(int position) {
                        // Setting the field on each scroll means an unconfirmed choice still
                        // counts for saveData and updateUserInfo.
                        constellation = constellations[position];
                    }
                }
        );
    }

    /**
     * Works like selectConstellation, but the confirmed profession is written to both the picker
     * label and the summary label.
     */
    private void selectProfession() {
        final String[] professions = getResources().getStringArray(R.array.professions);
        int position = 0;
        if (!TextUtils.isEmpty(tvProfessionSelect.getText().toString()))
            position = presenter.getIndex(professions, tvProfessionSelect.getText().toString());

        PopupWindowManager.getManager().showPicker(tvBirthday, getString(R.string.select_profession), professions, position,
                new PopupWindowManager.PickerListener() {
                    @Override
                    public void onConfirmClicked() {
                        if (TextUtils.isEmpty(profession)) profession = professions[0];
                        tvProfessionSelect.setText(profession);
                        tvProfession.setText(profession);
                    }

                    @Override
                    public void onItemSelected(int position) {
                        profession = professions[position];
                    }
                }
        );
    }

    /**
     * Writes the collected profile to Hawk before registration. Unset text fields keep their
     * stored values. Sex is always written.
     */
    public void saveData() {
        Hawk.put("sex", currentSex);
        if (!TextUtils.isEmpty(etNickname.getText().toString()))
            Hawk.put("nickname", etNickname.getText().toString());
        if (!TextUtils.isEmpty(birthday))
            Hawk.put("birthdate", birthday);
        if (!TextUtils.isEmpty(constellation))
            Hawk.put("onstellation", constellation);
        if (!TextUtils.isEmpty(profession))
            Hawk.put("profession", profession);
        // A picked image gets a new random file name ending in .png. With no pick and no stored
        // name, "default.png" is stored so later reads have a value.
        if(!TextUtils.isEmpty(headIconPath)) {
            Hawk.put("head_icon", UUID.randomUUID().toString()+".png");
        }else if(TextUtils.isEmpty(Hawk.get("head_icon",""))){
            Hawk.put("head_icon","default.png");
        }
    }

    /**
     * Builds the profile map sent by the presenter. Empty text fields are left out, while icon,
     * sex, category and user_id are always sent, with user_id falling back to -1.
     */
    public void updateUserInfo() {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(etNickname.getText().toString()))
            map.put("name", etNickname.getText().toString());

        // By the time this runs, the bt_next handler has already stored the new avatar file name,
        // so the icon sent is the one just uploaded.
        map.put("icon",Hawk.get("head_icon","default.png"));
        if (!TextUtils.isEmpty(birthday))
            map.put("birthday", birthday);
        if (!TextUtils.isEmpty(constellation))
            map.put("constellation", constellation);
        if (!TextUtils.isEmpty(profession))
            map.put("trade", profession);
        map.put("sex", currentSex);
        map.put("category", "android");
        map.put("user_id", Hawk.get("user_id", -1L));

        int isUpdatedDreamNum=0;


        // The account number counts as changed only when the field is non-empty, a stored number
        // exists and the two differ. For example, "abc123" stored and "abc999" entered gives 1.
        String old_dreamNum = Hawk.get("login_account",null);
        String new_dreamNum = tvElsavelNum.getText().toString();
        if (!new_dreamNum.equals("") && old_dreamNum != null &&!old_dreamNum.equals(new_dreamNum)){
            isUpdatedDreamNum=1;
        }
        // The account number is sent only if it changed and dreamNumReset is not 1. The field is
        // then locked. In every other case only the profile is updated.
        if(Hawk.get("dreamNumReset",0)!=1&&isUpdatedDreamNum==1){
            presenter.updateUserInfo(map);
            presenter.updateElsavelNum(tvElsavelNum.getText().toString());
            tvElsavelNum.setFocusable(false);
            tvElsavelNum.setFocusableInTouchMode(false);
        }else{
            presenter.updateUserInfo(map);
        }


    }
    /**
     * Set by bt_next in register mode from the birthday and read by updateLayoutVisiable(2). It
     * stays 0 when no age is computed.
     */
    int age = 0;
    public boolean isRegister = true;

    @OnClick({R.id.iv_back, R.id.et_nickname, R.id.iv_female, R.id.iv_male, R.id.iv_headicon,
            R.id.tv_birthday, R.id.tv_constellation_select, R.id.tv_profession_select,
            R.id.iv_register_eye, R.id.bt_register, R.id.bt_next})
    public void onViewClicked(View view) {
        // Dispatches every bound click. bt_next, back and the avatar tap behave differently
        // depending on isRegister and the granted permissions.
        switch (view.getId()) {
            case R.id.iv_back://返回
                onBackPressed();
                break;
            case R.id.bt_next:
                // In register mode, next only computes age and moves to the account stage. Nothing
                // is saved until bt_register is clicked.
                if (isRegister) {
                    age = TimeUtils.getAge(birthday, "yyyy-MM-dd");
                    updateLayoutVisiable(2);
                } else {
                    // Only a newly picked image is compressed and uploaded.
                    if(!TextUtils.isEmpty(headIconPath)) {
                        //生成新头像文件名

                        Hawk.put("head_icon", UUID.randomUUID().toString()+".png");

                        presenter.compressBeforeUpload(getContext(), headIconPath,
                                Hawk.get("head_icon", "default.png"), true, false);
                        // Uploaded under that name; saveData must keep it rather than make another.
                        headIconPath = null;
                    }
                    updateUserInfo();
                }
                break;
            case R.id.bt_register://注册
                register();
                break;
            case R.id.et_nickname://昵称输入框
                etNickname.setFocusable(true);
                etNickname.setFocusableInTouchMode(true);
                etNickname.requestFocus();
                KeyBoardManager.popSoftKeyboard(etNickname, true);
                break;
            case R.id.iv_female://选择女性
                chooseSex(0);
                break;
            case R.id.iv_male://选择男性
                chooseSex(1);
                break;
            case R.id.iv_headicon://选择头像（注册） or 更换头像（修改个人信息）
                // getActivity() can be null once the fragment is detached, and the permission
                // check needs it.
                if (getActivity() == null) {
                    return;
                }
                // From API 23 the camera permission is checked at runtime. If it is missing,
                // request code 1 is used and onRequestPermissionsResult opens the picker once it
                // is granted.
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                    //检查相机权限
                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        presenter.selectPhoto();
                    }else{
                        Log.d(TAG,"Permission is revoked");
                        requestPermissions(new String[]{Manifest.permission.CAMERA},1);
                    }
                }else{
                    presenter.selectPhoto();
                }
                break;
            case R.id.tv_birthday: //生日选择
                selectBirthday();
                break;
            case R.id.tv_constellation_select://星座选择（弹窗）
                selectConstellation();
                break;
            case R.id.tv_profession_select://职业选择（弹窗）
                selectProfession();
                break;
            case R.id.iv_register_eye://密码可见
                setPasswordVisible();
                break;
        }
    }
    boolean pswVisible = false;
    /**
     * Toggles password visibility and its icon. The cursor is moved to the end after each input
     * type change, because changing the type resets the selection.
     */
    private void setPasswordVisible() {
        if (!pswVisible) {
            pswVisible = true;
            ivEye.setImageResource(R.drawable.eye);
            etRegisterPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etRegisterPassword.setSelection(etRegisterPassword.length());
        } else {
            pswVisible = false;
            ivEye.setImageResource(R.drawable.eyelash);
            etRegisterPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            etRegisterPassword.setSelection(etRegisterPassword.length());
        }
    }


    /**
     * Validates the form before anything is saved or sent: both fields must be non-empty, the
     * account 6 to 20 characters and the password 8 to 20. The first failure shows a toast and
     * stops.
     */
    private void register() {
        String account = etRegisterAccount.getText().toString();
        String password = etRegisterPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            toast(R.string.account_or_password_is_null);
            return;
        } else if (account.length() < 6) {
            toast(R.string.account_too_short);
            return;
        } else if (account.length() > 20) {
            toast(R.string.account_too_long);
            return;
        } else if (password.length() < 8) {
            toast(R.string.password_too_short);
            return;
        } else if (password.length() > 20) {
            toast(R.string.password_too_long);
            return;
        }
        // saveData runs first so the random avatar name is already in Hawk when
        // compressBeforeUpload reads it below.
        saveData();
        presenter.register(account, password, 0);
        presenter.compressBeforeUpload(getContext(),headIconPath, Hawk.get("head_icon", "default.png"),true,false);
    }

    @Override
    protected void initData() {

    }

    /**
     * Reads the month and day from a yyyy-MM-dd string. The month selects a row of the
     * constellations table and a cutoff from date. A day on or after the cutoff gives the row's
     * second name, an earlier day the first.
     */
    public String getConstellations(String dateStr) {
        String[] strs = dateStr.split("-");
        // Example: "1995-01-25" gives month index 0 and cutoff 20. Since 25 >= 20, the second
        // entry of row 0 is returned, while "1995-01-10" returns the first.
        int cutoff = date[Integer.parseInt(strs[1]) - 1];
        String[] astrology = constellations[Integer.parseInt(strs[1]) - 1];
        if (Integer.parseInt(strs[2]) >= cutoff) {
            return astrology[1];
        } else {
            return astrology[0];
        }
    }

    /**
     * Keeps the picker label and the summary label in step.
     */
    public void setConstellation(String constellation) {
        tvConstellationSelect.setText(constellation);
        tvConstellation.setText(constellation);
    }

    /**
     * Row i holds the two signs that share calendar month i+1: the first before that month's
     * cutoff day, the second from it on.
     */
    final String constellations[][] = {{"摩羯座", "水瓶座"},
            {"水瓶座", "双鱼座"},
            {"双鱼座", "白羊座"},
            {"白羊座", "金牛座"},
            {"金牛座", "双子座"},
            {"双子座", "巨蟹座"},
            {"巨蟹座", "狮子座"},
            {"狮子座", "处女座"},
            {"处女座", "天秤座"},
            {"天秤座", "天蝎座"},
            {"天蝎座", "射手座"},
            {"射手座", "摩羯座"}};
    /**
     * Cutoff day for each month, January first. It is compared with >= in getConstellations.
     */
    final int date[] = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};


    /**
     * Back in register mode goes from the account stage to the profile stage. From the profile
     * stage it asks LoginFragmentActivity to show fragment 1, which assumes that activity hosts
     * this fragment. In edit mode it closes the activity.
     */
    public void onBackPressed() {
        if (isRegister) {
            if (layoutUserInfo.getVisibility() == View.VISIBLE)
                ((LoginFragmentActivity) getActivity()).showFragment(1);
            else updateLayoutVisiable(1);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which matches the single camera request made in
        // onViewClicked. A denial does nothing.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Log.d(TAG, "Permission: "+permissions[0]+ "was "+grantResults[0]);
            presenter.selectPhoto();
        }
    }
}
