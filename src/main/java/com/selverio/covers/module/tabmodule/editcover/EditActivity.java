/*
 * Text input screen for a word overlay: typed text is mirrored into an auto-fitting preview, and
 * the preview text goes back to the caller with a Type code. Type 0 comes from commit, and 1 to 4
 * come from the font, color, alpha and style tabs. Each of those also returns the current text and
 * ends the screen. Cancel and a tap on the dialog area finish without setting a result. The
 * incoming Content extra fills the field unless it equals the placeholder title.
 */
package com.selverio.covers.module.tabmodule.editcover;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selverio.covers.R;
import com.selverio.covers.common.widge.MyEditText;
import com.selverio.covers.module.base.BaseActivity;
import com.selverio.covers.module.widget.AutofitTextView;

public class EditActivity extends BaseActivity {

	@ViewInject(R.id.edit_content_txt)
	private AutofitTextView contentText;
	@ViewInject(R.id.editor_column)
	private LinearLayout editorColumn;
	@ViewInject(R.id.addword_action_rg)
	private RadioGroup actionGroup;
	@ViewInject(R.id.show_soft)
	private CheckBox softInputCheckBox;
	@ViewInject(R.id.addword_cancle)
	private ImageView cancelButton;
	@ViewInject(R.id.addword_commit)
	private ImageView commitButton;
	@ViewInject(R.id.ed_input)
	private MyEditText inputEdit;
	@ViewInject(R.id.input_dialog)
	private RelativeLayout inputDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit;
	}

	@Override
	protected void initView() {
		ViewUtils.inject(this);
		// Picking any tab ends this screen at once. The keyboard is hidden first so it is not left
		// open after finish.
		actionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Intent intent = new Intent(EditActivity.this,
						AddWord_Activity.class);
				switch (checkedId) {
				case R.id.font_type:// 字体
					hideSoftInput();
					intent.putExtra("Type", 1);
					intent.putExtra("Content", contentText.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
					break;
				case R.id.font_color:// 颜色
					hideSoftInput();
					intent.putExtra("Type", 2);
					intent.putExtra("Content", contentText.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
					break;
				case R.id.font_alpha:// 透明度
					hideSoftInput();
					intent.putExtra("Type", 3);
					intent.putExtra("Content", contentText.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
					break;
				case R.id.font_style:
					hideSoftInput();
					intent.putExtra("Type", 4);
					intent.putExtra("Content", contentText.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
					break;

				default:
					break;
				}
			}
		});
		inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field falls back to the placeholder title, so the preview is never
				// blank. initData skips that same string.
				String content = "书名";
				if (!TextUtils.isEmpty(s.toString())) {
					content = s.toString();
				}
				contentText.setText(content);
			}
		});
		// Starts with the keyboard checkbox ticked.
		softInputCheckBox.setChecked(true);
	}

	@Override
	protected void initData() {
		String content = this.getIntent().getStringExtra("Content");
		// Placeholder content is not copied in, so the field stays empty. Other content is set,
		// and the cursor is put after its last character.
		if (!content.equals("书名")) {
			inputEdit.setText(content);
			inputEdit.setSelection(content.length());
		}
	}

	private void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) inputEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED toggles the keyboard on or off whatever state it is in.
		imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) inputEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEdit.getWindowToken(),
				0);
	}

	@OnClick({R.id.addword_cancle,R.id.show_soft,R.id.addword_commit,R.id.input_dialog})
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.addword_cancle: // 返回
			hideSoftInput();
			finish();
			break;
		case R.id.show_soft: // 显示键盘
			Window window = EditActivity.this.getWindow();
			// The window's soft-input mode picks the action: STATE_UNSPECIFIED hides the keyboard,
			// and any other mode toggles it.
			if (window.getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				hideSoftInput();
			} else {
				toggleSoftInput();
			}
			break;
		case R.id.addword_commit: // 确定输入
			// Type 0 tells the caller the text was committed rather than a style tab chosen.
			intent = new Intent(this, AddWord_Activity.class);
			hideSoftInput();
			intent.putExtra("Content", contentText.getText().toString());
			intent.putExtra("Type", 0);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.input_dialog: // 消失
			hideSoftInput();
			finish();
			break;
		default:
			break;
		}
	}
}
