/*
 * Shows the picture whose path arrives in the launching Intent and lets the user decorate it with
 * text and shape editors, keeping an undo/redo history as numbered temp image files. Each editor
 * is started with a copy of the shown image in the shared MyApp.coverBitmap. When an editor
 * returns OK, its result is shown, written to the next temp index, and becomes the newest history
 * entry. Saving writes the shown image to pictures, registers it with the media store and opens
 * the success screen, whose OK result is passed back to this screen's caller. The temp history
 * folder is deleted on destroy.
 */
package com.selverio.covers.module.tabmodule.editcover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selverio.covers.MyApp;
import com.selverio.covers.R;
import com.selverio.covers.common.util.ScreenUtils;
import com.selverio.covers.common.util.FileUtils;
import com.selverio.covers.module.base.BaseActivity;
import com.selverio.covers.module.main.SelectPictureActivity;

import java.io.File;
import java.io.FileNotFoundException;

public class Cover_Activity extends BaseActivity {

	private int pictureType;
	private Context context;
	/**
	 * currentIndex is the history entry on screen and maxIndex the newest saved one, so redo is
	 * offered only while currentIndex is below maxIndex.
	 */
	private int maxIndex, currentIndex;
	/**
	 * Passed on to the success screen, where it decides what that screen's back button does.
	 */
	private boolean isFromGalaxy;

	@ViewInject(R.id.GoBack_text)
	private TextView goBackText;
	@ViewInject(R.id.center_layout)
	private LinearLayout centerLayout;
	@ViewInject(R.id.undo_ImageButton)
	private ImageView undoButton;
	@ViewInject(R.id.next_ImageButton)
	private ImageView nextButton;
	@ViewInject(R.id.Save_text)
	private TextView saveText;
	@ViewInject(R.id.cover_show)
	private ImageView coverImage;
	@ViewInject(R.id.add_text)
	private TextView addTextButton;
	@ViewInject(R.id.add_shape)
	private TextView addShapeButton;

	@Override
	protected int getLayoutId() {
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return R.layout.activity_cover;
	}

	@Override
	protected void initView() {
		ViewUtils.inject(this);
		context = this;
		// Both history buttons start disabled because no edit has been accepted yet;
		// onActivityResult enables undo after the first one.
		undoButton.setEnabled(false);
		nextButton.setEnabled(false);
		centerLayout.setVisibility(View.VISIBLE);
		coverImage.setMaxWidth(ScreenUtils.getScreenWidth(this));
		// Caps width at one screen width and height at five, e.g. a 1080 px wide screen gives
		// limits of 1080 by 5400.
		coverImage.setMaxHeight(ScreenUtils.getScreenWidth(this) * 5);
		isFromGalaxy = this.getIntent().getBooleanExtra("isFromGalaxy", false);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// PictureType defaults to 0 when absent; both branches read the same Picture path and
		// decode it from disk.
		pictureType = intent.getIntExtra("PictureType", 0);
		String path = null;
		if (pictureType == 1) {
			path = intent.getStringExtra("Picture");
			coverImage.setImageBitmap(BitmapFactory.decodeFile(path));

		} else {
			path = intent.getStringExtra("Picture");
			coverImage.setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}

	@OnClick({ R.id.GoBack_text,  R.id.Save_text,R.id.undo_ImageButton,R.id.next_ImageButton,R.id.add_text,R.id.add_shape})
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		
		case R.id.GoBack_text://返回
			finish();
			break;
		case R.id.Save_text://保存
			
			// The drawing cache is on only around the copy; copying into a mutable ARGB_8888
			// bitmap keeps the pixels after the cache is released.
			coverImage.setDrawingCacheEnabled(true);
			 MyApp.coverBitmap = coverImage.getDrawingCache()
					.copy(Config.ARGB_8888, true);
			coverImage.setDrawingCacheEnabled(false);
			// The media-store title is the path from its last slash on, slash included, e.g.
			// /a/b/c.jpg gives /c.jpg.
			String filepath = me.nereo.multi_image_selector.utils.FileUtils.saveToPictures(MyApp.coverBitmap, this);
			try {
				MediaStore.Images.Media.insertImage(
						this.getContentResolver(), filepath,
						filepath.substring(filepath.lastIndexOf("/")), null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// 通知相册刷新
			final Intent intentup = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ filepath));
			// Asks the media scanner to index the new file so gallery apps list it.
			this.sendBroadcast(intentup);
			Intent toSucessful = new Intent(this, SucessfulActivity.class);
			toSucessful.putExtra("isFromGalaxy", this.isFromGalaxy);
			toSucessful.putExtra("result_picture_path", filepath);
			// Request code 10003 is matched in onActivityResult, where an OK result ends this
			// screen too.
			startActivityForResult(toSucessful, 10003);
			break;
		
		
		case R.id.undo_ImageButton:
			// Steps back one entry and shows that temp file, then re-checks both buttons, e.g.
			// currentIndex 2 and maxIndex 3 give 1, with undo and redo both enabled.
			currentIndex--;
			coverImage.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getTempImageFile(this, currentIndex).getAbsolutePath()));

			if (currentIndex > 0) {
				undoButton.setEnabled(true);
			} else {
				undoButton.setEnabled(false);
			}
			if (currentIndex < maxIndex) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
			break;
		case R.id.next_ImageButton:
			// Steps forward one entry; with currentIndex 2 and maxIndex 3 it becomes 3, so redo is
			// disabled and undo stays enabled.
			currentIndex++;
			coverImage.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getTempImageFile(this, currentIndex).getAbsolutePath()));

			if (currentIndex < maxIndex) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
			if (currentIndex > 0) {
				undoButton.setEnabled(true);
			} else {
				undoButton.setEnabled(false);
			}
			break;
		case R.id.add_text:
			intent = new Intent(this, AddWord_Activity.class);
			// The editor gets the pixels through MyApp.coverBitmap, not the Intent; only the size
			// goes as extras, and both editors share request code 10001.
			coverImage.setDrawingCacheEnabled(true);
			MyApp.coverBitmap = coverImage.getDrawingCache()
					.copy(Config.ARGB_8888, true);
			intent.putExtra("CoverWidth", MyApp.coverBitmap.getWidth());
			intent.putExtra("CoverHeight", MyApp.coverBitmap.getHeight());
			startActivityForResult(intent, 10001);
			coverImage.setDrawingCacheEnabled(false);
			break;
		case R.id.add_shape:
			intent = new Intent(this, AddShape_Activity.class);
			coverImage.setDrawingCacheEnabled(true);
			MyApp.coverBitmap = coverImage.getDrawingCache()
					.copy(Config.ARGB_8888, true);
			intent.putExtra("CoverWidth", MyApp.coverBitmap.getWidth());
			intent.putExtra("CoverHeight", MyApp.coverBitmap.getHeight());
			startActivityForResult(intent, 10001);
			coverImage.setDrawingCacheEnabled(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the parent folder is used, so the whole temp history directory is deleted whatever
		// currentIndex holds.
		File tempImageFile = FileUtils.getTempImageFile(this, currentIndex);
		FileUtils.deleteRecursively(tempImageFile.getParentFile());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 10001) {
			// The editor leaves its result in MyApp.coverBitmap; a null there means nothing is
			// applied.
			if (resultCode == RESULT_OK && MyApp.coverBitmap != null) {
				coverImage.setImageBitmap(MyApp.coverBitmap);
				// The pre-increment writes to the next index, e.g. 2 becomes 3. Setting maxIndex
				// to it drops the redo entries that were above, so redo is disabled.
				FileUtils.saveBitmap(MyApp.coverBitmap, FileUtils.getTempImageFile(this, ++currentIndex).getAbsolutePath(), 100);
				maxIndex = currentIndex;
				if (currentIndex != 0) {
					undoButton.setEnabled(true);
				}
				nextButton.setEnabled(false);
			}
		} else if (requestCode == 10003) {
			if (resultCode == RESULT_OK) {
				// 拿到保存文件地址，传给首页，回到首页
				Intent intent = new Intent(this, SelectPictureActivity.class);
				intent.putExtra("result_picture_path",
						data.getStringExtra("result_picture_path"));
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
}
