/*
 * Final screen after a cover is saved. It offers going home, making another cover, or going back
 * to another app. When isFromGalaxy is set, the back-to-app button returns RESULT_OK with the
 * saved path to Cover_Activity, which passes it on. Otherwise that button opens another app's main
 * activity by explicit component. If that fails, it opens a download page in a browser, and if
 * that fails too it shows a toast.
 */
package com.selverio.covers.module.tabmodule.editcover;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.base.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selverio.covers.R;
import com.selverio.covers.module.base.BaseActivity;
import com.selverio.covers.module.main.MainActivity;
import com.selverio.covers.module.main.SelectPictureActivity;

public class SucessfulActivity extends BaseActivity {

	@ViewInject(R.id.GoBack_text)
	private TextView goBackText;
	@ViewInject(R.id.Save_text)
	private TextView saveText;
	@ViewInject(R.id.back_galaxy)
	private Button backGalaxyButton;
	@ViewInject(R.id.again)
	private Button againButton;
	private boolean fromGalaxy;
	private String resultPicturePath;
	
	
	@Override
	protected int getLayoutId() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return R.layout.activity_sucessful;
	}

	@Override
	protected void initView() {
		ViewUtils.inject(this);  
		// Relabels the shared save button as the home-page link.
		saveText.setText("首页");		
	}

	@Override
	protected void initData() {
		fromGalaxy = getIntent().getBooleanExtra("isFromGalaxy", false);
		resultPicturePath = getIntent().getStringExtra("result_picture_path");
		if(fromGalaxy){
			// The button's background changes only when the flag is set; otherwise the layout's
			// own image stays.
			backGalaxyButton.setBackgroundResource(R.drawable.back_galaxy);
		}
	}

	@OnClick({R.id.GoBack_text,R.id.Save_text,R.id.back_galaxy,R.id.again})
	public void onClick(View view){
		Intent intent;
		switch (view.getId()) {
		case R.id.GoBack_text: //返回
			finish();
			break;
		case R.id.Save_text: // 保存（首页）
			openActivity(MainActivity.class);
			break;
		case R.id.back_galaxy: // 返回galaxy
			if (fromGalaxy) {
				Intent intent3 = new Intent(this, Cover_Activity.class);
				// The saved path is what Cover_Activity forwards to its own caller.
				intent3.putExtra("result_picture_path",resultPicturePath);
				setResult(RESULT_OK,intent3);
				finish();
			}else{
				try {
					intent = new Intent();
					ComponentName cn = new ComponentName("com.selverio.galaxy",
							"com.selverio.galaxy.MainActivity");
					intent.setComponent(cn);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					try {
						Uri uri = Uri.parse("http://www.app-download.example/index/download");
					    Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
					    startActivity(intent2);
					} catch (Exception e2) {
						ToastUtil.show(this, "没有可用浏览器");
					}
				}
			}
			break;
		case R.id.again: // 再做一本
			intent = new Intent(this, SelectPictureActivity.class);
			// CLEAR_TOP brings back an existing SelectPictureActivity in the task and closes the
			// screens above it, this one included.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
	
		
		
	}

	

}
