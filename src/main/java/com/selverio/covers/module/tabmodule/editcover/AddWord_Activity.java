/*
 * Hosts a cover text editor: one draggable text bubble is placed over the cover bitmap held in
 * MyApp.coverBitmap, styled through four panels (colour, alpha, bold/shadow/italic, font), and the
 * finished container is drawn back into MyApp.coverBitmap at cover size. The font strip is built
 * from a default entry, fonts already downloaded to the cache dir, cached preview images and a
 * list fetched over the network. Network results and download events come back as messages to
 * messageHandler, which updates resourceEntities and loadedFontNames and then refreshes the grid
 * through setupFontList. initData relies on fontLoader and the injected views set up in initView,
 * so initView has to run first.
 */
package com.selverio.covers.module.tabmodule.editcover;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.base.util.DisplayUtil;
import com.base.util.ToastUtil;
import com.base.adapter.CommonAdapter;
import com.base.adapter.ViewHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selverio.covers.MyApp;
import com.selverio.covers.R;
import com.selverio.covers.common.util.BitmapUtil;
import com.selverio.covers.common.util.FileUtils;
import com.selverio.covers.common.util.NetworkUtil;
import com.selverio.covers.common.util.ScreenUtils;
import com.selverio.covers.common.widge.RoundProgressBar;
import com.selverio.covers.module.base.BaseActivity;
import com.selverio.covers.module.common.CommonHelper;
import com.selverio.covers.module.common.request.CommonRequest;
import com.selverio.covers.module.tabmodule.editcover.entity.ResourcesEntity;
import com.selverio.covers.module.widget.BubbleTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 此类用于编辑封面中的文字
 */
public class AddWord_Activity extends BaseActivity {
	private Context context;
	@ViewInject(R.id.rl_content_root)
	private RelativeLayout rlContentRoot;
	@ViewInject(R.id.addword_action_rg)
	private RadioGroup actionRadioGroup;
	@ViewInject(R.id.font_type_layout)
	private LinearLayout fontTypeLayout;
	@ViewInject(R.id.world_adapter_gridview)
	private GridView wordGridView;
	private CommonAdapter<ResourcesEntity> fontAdapter;

	@ViewInject(R.id.font_color_layout)
	private LinearLayout fontColorLayout;
	@ViewInject(R.id.color_show)
	private View colorShow;
	@ViewInject(R.id.color_picker)
	private SeekBar colorPicker;
	@ViewInject(R.id.font_alpha_layout)
	private LinearLayout fontAlphaLayout;
	@ViewInject(R.id.alpha_show)
	private TextView alphaShow;
	@ViewInject(R.id.alpha_seekbar)
	private SeekBar alphaSeekBar;
	@ViewInject(R.id.font_style_layout)
	private LinearLayout fontStyleLayout;
	@ViewInject(R.id.IsBold)
	private CheckBox isBoldBox;
	@ViewInject(R.id.IsShadow)
	private CheckBox isShadowBox;
	@ViewInject(R.id.IsItalic)
	private CheckBox isItalicBox;
	/**
	 * The bubble that receives every style change; it is set only through selectBubble, and the
	 * seek bar listeners and message 1002 dereference it, so it must be assigned (addTextBubble
	 * does this in initData) before those events fire.
	 */
	private BubbleTextView currentText; // 当前文字显示
	private int coverWidth;
	private int coverHeight;
	/**
	 * Colour strings from a resource array, indexed by the colour seek bar's progress and parsed
	 * with Color.parseColor, so each entry must be a parseable colour and the bar's max must not
	 * exceed length - 1.
	 */
	private String[] colorIds;
	/**
	 * Fit factor from cover pixels to the on-screen container, computed in initData.
	 */
	private float scale;
	/**
	 * One download handler per font filename; an entry is removed on FAILURE so the next click
	 * starts a fresh download.
	 */
	public HashMap<String, HttpHandler<File>> downloadHandlers = new HashMap<>();
	/**
	 * Backing list of the font grid; index 0 is always the default-font entry, which the adapter
	 * and click listener handle by position.
	 */
	public ArrayList<ResourcesEntity> resourceEntities = new ArrayList<ResourcesEntity>();
	private CommonRequest fontLoader;
	/**
	 * Names of fonts already on disk, used by the click listener to decide whether a font can be
	 * applied directly instead of downloaded; initData stores them with the extension stripped.
	 */
	public ArrayList<String> loadedFontNames = new ArrayList<String>();
	private AssetManager assets;
	//本地字体列表
	public ArrayList<ResourcesEntity> localFonts = new ArrayList<ResourcesEntity>();
	//缓存文件中字体列表
	public ArrayList<ResourcesEntity> cachedFonts = new ArrayList<ResourcesEntity>();
	/**
	 * Runs on the main thread; every message first dismisses the progress dialog, whatever its
	 * code.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			CommonHelper.dismissProgress(context);
			switch (msg.what) {
			// Server font list: cached preview entries are dropped so the server entries replace
			// them, and server entries whose base name matches a downloaded font are skipped, so
			// "A.ttf" is removed when loadedFontNames holds "A". Every filename must contain a
			// dot, or substring(0, -1) throws.
			case 10002:
				//网络请求更新字体列表
				resourceEntities.removeAll(cachedFonts);
				//去除本地字体和后台使用的同名的字体
				ArrayList<ResourcesEntity> list = msg.obj == null ? new ArrayList<ResourcesEntity>() : (ArrayList<ResourcesEntity>) msg.obj;
				for(int i=0;i<list.size();i++){
					if(loadedFontNames.contains(list.get(i).filename.substring(0,list.get(i).filename.lastIndexOf(".")))){
						list.remove(list.get(i));
						// Steps back because remove shifts the next element into index i.
						i--;
					}
				}
				resourceEntities.addAll(list);
				// A null list keeps the current entries; a real list makes the FontCache previews
				// obsolete, so that folder is deleted before the grid is rebuilt.
				if (msg.obj == null) {
					setupFontList();
				} else {
					FileUtils.deleteRecursively(new File(context.getCacheDir(),
							"/CoverMaster/FontCache"));
					setupFontList();
				}
				break;
			// -1001 reports a connection error or timeout; -1002 shows the text carried in
			// msg.obj.
			case -1001:
				ToastUtil.show(context,
						"网络连接异常或超时，请稍后再试！");
				break;
			case -1002:
				ToastUtil.show(
						context,
						msg.obj.toString());
				break;
			case 1002:
				// 更换当前文字的字体
				String fontPath = (String) msg.obj;
				// msg.obj is an absolute path to a downloaded font file.
				Typeface face = Typeface.createFromFile(new File(fontPath));
				currentText.setTextFontType(face);
				break;
			case 1003:
				//添加到已下载字体列表中
				ResourcesEntity fontEntity = (ResourcesEntity) msg.obj;
				// Records a finished download so later clicks on it can apply the font.
				if(fontEntity!=null){
					loadedFontNames.add(fontEntity.filename);
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_addword;
	}

	@Override
	protected void initView() {
		// Fills the @ViewInject fields; every view access below depends on it.
		ViewUtils.inject(this);
		context = this;
		colorIds = context.getResources().getStringArray(
				R.array.cover_font_color_ids);
		assets = getAssets();
		fontLoader=new CommonRequest(context,messageHandler);
		actionRadioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// All four panels are hidden first, so at most one panel shows for the
						// checked button.
						fontColorLayout.setVisibility(View.GONE);
						fontAlphaLayout.setVisibility(View.GONE);
						fontStyleLayout.setVisibility(View.GONE);
						fontTypeLayout.setVisibility(View.GONE);
						switch (checkedId) {
						case R.id.font_color:
							fontColorLayout.setVisibility(View.VISIBLE);
							break;
						case R.id.font_alpha:
							fontAlphaLayout.setVisibility(View.VISIBLE);
							break;
						case R.id.font_style:
							fontStyleLayout.setVisibility(View.VISIBLE);
							break;
						case R.id.font_type:
							fontTypeLayout.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}
				});
		colorPicker.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Each step of the bar selects the next entry of colorIds for both the swatch and
				// the text.
				colorShow.setBackgroundColor(Color.parseColor(colorIds[seekBar
						.getProgress()]));
				currentText.setTextFontColor(colorIds[seekBar.getProgress()]);

			}
		});
		alphaSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is shown and applied as a percentage.
				alphaShow.setText(progress + "%");
				currentText.setTextFontAlpha(progress);
			}
		});

	}

	@Override
	protected void initData() {

		Intent intent = getIntent();
		// Both default to 0; a zero size makes that axis scale Infinity, so the smaller scale of
		// the other axis is used.
		coverWidth = intent.getIntExtra("CoverWidth", 0);
		coverHeight = intent.getIntExtra("CoverHeight", 0);
		// Usable area is the screen minus 8dp on each side and minus 70dp of height.
		int screenWidth = ScreenUtils.getScreenWidth(this)
				- ScreenUtils.dp2px(this, 8 * 2);
		int screenHeight = ScreenUtils.getScreenHeight(this)
				- ScreenUtils.dp2px(this, 70.0f);
		// Example: area 1000x1600, cover 500x1000 gives xscl 2.0 and yscl 1.6; the smaller, 1.6,
		// is used, so the container becomes 800x1600.
		float xscl = screenWidth / (coverWidth * 1.0f);
		float yscl = screenHeight / (coverHeight * 1.0f);
		scale = xscl > yscl ? yscl : xscl;
		// The container is resized and given the cover as background only when a cover bitmap
		// exists.
		if (MyApp.coverBitmap != null) {
			android.view.ViewGroup.LayoutParams params = rlContentRoot
					.getLayoutParams();
			params.height = (int) (coverHeight * scale);
			params.width = (int) (coverWidth * scale);
			rlContentRoot.setLayoutParams(params);
			rlContentRoot.setBackgroundDrawable(new BitmapDrawable(MyApp.coverBitmap));
		}
			
		// The default entry has no extension and always sits at position 0, where code that strips
		// extensions is never reached.
		ResourcesEntity defaultFont=new ResourcesEntity();
		defaultFont.filename="默认字体";
		resourceEntities.add(defaultFont);
		//读取已经下载的字体
		ArrayList<String> loadedFonts=FileUtils.listFilePaths(new File(context.getCacheDir(),"/CoverMaster/Font"));
		//读取下载字体预览缓存数据
		ArrayList<String> cachedPreViewFonts = FileUtils.listFilePaths(new File(context.getCacheDir(),"/CoverMaster/DownFontCache"));
		
		// Each downloaded font becomes a type-100 entry whose downurl is its file path and whose
		// showurl is the preview with the same base name, e.g. Font/A.ttf pairs with
		// DownFontCache/A.png.
		for(int i=0;i<loadedFonts.size();i++){
			ResourcesEntity entity=new ResourcesEntity();
			entity.filename=loadedFonts.get(i).substring(loadedFonts.get(i).lastIndexOf("/")+1);
			entity.type = 100;
			entity.downurl = loadedFonts.get(i);
			for(int j=0;j<cachedPreViewFonts.size();j++){
				if(!TextUtils.isEmpty(cachedPreViewFonts.get(j))&&entity.filename.substring(0, entity.filename.lastIndexOf(".")).equals(cachedPreViewFonts.get(j).substring(cachedPreViewFonts.get(j).lastIndexOf("/")+1, cachedPreViewFonts.get(j).lastIndexOf(".")))){
					entity.showurl = cachedPreViewFonts.get(j);
				}
			}
			loadedFontNames.add(entity.filename.substring(0, entity.filename.lastIndexOf(".")));
			localFonts.add(entity);
		}
		// Preview images saved from an earlier server list; previews of fonts already downloaded
		// are skipped, so each font appears once.
		ArrayList<String> fontCache=FileUtils.listFilePaths(new File(context.getCacheDir(),"/CoverMaster/FontCache"));
		for(int i=0;i<fontCache.size();i++){
			ResourcesEntity entity=new ResourcesEntity();
			entity.filename=fontCache.get(i).substring(fontCache.get(i).lastIndexOf("/")+1);
			if(!loadedFontNames.contains(entity.filename.substring(0, entity.filename.lastIndexOf(".")))){
				entity.type = 100;
				entity.showurl = fontCache.get(i);
				cachedFonts.add(entity);
			}
		}
		// Resulting order: default, downloaded fonts, cached previews; a later 10002 message swaps
		// the cached previews for server entries.
		resourceEntities.addAll(localFonts);
		resourceEntities.addAll(cachedFonts);
		// The request is asynchronous; its list arrives later as message 10002 while the offline
		// list is shown at once.
		if(NetworkUtil.isNetworkAvailable(context))
		fontLoader.getResourceList("2");
		setupFontList();
		addTextBubble();

	}

	/**
	 * The first call creates the adapter and click listener; later calls only refill the adapter
	 * from resourceEntities. Each call then resizes the grid into a single horizontal row.
	 */
	protected void setupFontList() {
		if(fontAdapter==null){
			fontAdapter=new CommonAdapter<ResourcesEntity>(this, R.layout.fonttype_item_layout, resourceEntities) {
				@Override
				protected void convert(ViewHolder viewHolder,
						final ResourcesEntity entity) {
						viewHolder.setText(R.id.name, entity.filename);
					viewHolder.setVisible(R.id.name, false)
							.setVisible(R.id.font_type_img, false);
					final TextView nameText = (TextView) viewHolder.getView(R.id.name);
					// Position 0 is the default font and shows only its name, without preview,
					// state icon or progress.
					if (viewHolder.getPosition() == 0) { // 默认字
						viewHolder.setVisible(R.id.font_type_img_state, false);
						nameText.setTextSize(12.0f);
						nameText.setVisibility(View.VISIBLE);
						viewHolder.setVisible(R.id.roundProgressBar3, false);
					} else {
						// Entries not of type 100 are server entries; their preview loads from a
						// URL and, once loaded, is saved to FontCache as base name plus the
						// preview's extension, but only if that name stays inside the folder.
						if(entity.type != 100){
							viewHolder.setVisible(R.id.font_type_img, true);
							viewHolder.setImageUrl(R.id.font_type_img, entity.showurl, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View loadedView) {
									
								}
								@Override
								public void onLoadingFailed(String imageUri, View loadedView,
										FailReason failReason) {
									
								}
								@Override
								public void onLoadingComplete(String imageUri, View loadedView,
										Bitmap loadedImage) {
									String cacheName = entity.filename.substring(0, entity.filename.lastIndexOf(".")) + entity.showurl.substring(entity.showurl.lastIndexOf("."));
									if (!isInsideFolder(new File(context.getCacheDir(), "/CoverMaster/FontCache"), cacheName)) {
										return;
									}
									String savePath = context.getCacheDir() + "/CoverMaster/FontCache/" + cacheName;
									FileUtils.saveBitmap(loadedImage, savePath, 100);
								}
								@Override
								public void onLoadingCancelled(String imageUri, View loadedView) {
									
								}
							});
						}else{
							// Type-100 entries are local, so showurl is a file path decoded
							// directly.
							viewHolder.setVisible(R.id.font_type_img, true);
							viewHolder.setImageBitmap(R.id.font_type_img, BitmapFactory.decodeFile(entity.showurl));
						}
						// The download icon shows only while the font file is absent from the Font
						// folder.
						if (new File(context.getCacheDir(), "/CoverMaster/Font/"+ entity.filename).exists()) {
							viewHolder.setVisible(R.id.font_type_img_state, false);
						} else {
							viewHolder.setVisible(R.id.font_type_img_state, true);
						}
					}

				}
			};
			
			wordGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						final int position, long id) {
					// A click applies the default typeface, applies a font already on disk through
					// message 1002, or starts or checks a download.
					if (position == 0) {
						// 默认字体
						currentText.setTextFontType(Typeface.DEFAULT);
					} else if (loadedFontNames.contains(resourceEntities.get(position).filename.substring(0, resourceEntities.get(position).filename.lastIndexOf(".")))) {
						// 更换当前文字的字体
						Message msg=new Message();
						msg.obj=context.getCacheDir()
								+ "/CoverMaster/Font/"
								+ resourceEntities.get(position).filename;
						msg.what=1002;
						messageHandler.sendMessage(msg);
					} else {
						if(!NetworkUtil.isNetworkAvailable(context)){
							ToastUtil.show(context, "网络状态不佳！");
							return;
						}
						ResourcesEntity target = resourceEntities.get(position);
						// The font and preview names come from entity data and are written into
						// cache folders, so both must resolve inside their folders or the click is
						// ignored.
						String previewName = target.filename.substring(0, target.filename.lastIndexOf(".")) + target.showurl.substring(target.showurl.lastIndexOf("."));
						if (!isInsideFolder(new File(context.getCacheDir(), "/CoverMaster/Font"), target.filename)
								|| !isInsideFolder(new File(context.getCacheDir(), "/CoverMaster/DownFontCache"), previewName)) {
							return;
						}
						// The clicked cell's progress bar and download icon, shown and hidden
						// while the download runs.
						final RoundProgressBar progressBar = (RoundProgressBar) fontAdapter.getView(position, view, wordGridView).findViewById(R.id.roundProgressBar3);
						progressBar.setMax(100);
						progressBar.setVisibility(View.VISIBLE);
						ImageView btn = (ImageView) fontAdapter.getView(position, view, wordGridView).findViewById(R.id.font_type_img_state);
						btn.setVisibility(View.GONE);
						ResourcesEntity entity = resourceEntities.get(position);
						HttpHandler<File> httpHandler = downloadHandlers.get(entity.filename);
						// The first click starts a download; later clicks on the same font act on
						// the existing handler's state.
						if (httpHandler == null) {
							downloadHandlers.put(entity.filename, FileUtils.downloadFont(AddWord_Activity.this, entity.filename, messageHandler, progressBar, entity.filename.substring(0, entity.filename.lastIndexOf(".")) + entity.showurl.substring(entity.showurl.lastIndexOf("."))));
						} else {
							handleDownloadState(httpHandler, position,progressBar);
						}
						
					}
				}

			});
			wordGridView.setAdapter(fontAdapter);
		}else{
			fontAdapter.clear();
			fontAdapter.addAll(resourceEntities);
		}
		// Spacing is 10dp and item width is (screen width - 20dp) / 5.2. Example: 1080px wide at
		// density 3 gives spacing 30 and item width about 196; 10 fonts make the grid 10 * 226 +
		// 30 = 2290px wide.
		float density=10.0f*DisplayUtil.getDisplayMetrics(this).density;
		float screenWidth=DisplayUtil.getDisplayMetrics(this).widthPixels-20*DisplayUtil.getDisplayMetrics(this).density;
		float itemWidth=screenWidth/5.2f;
		LayoutParams layoutParams=new LayoutParams(
				wordGridView.getCount() * (int) (itemWidth + density)
						+ (int) density, LayoutParams.MATCH_PARENT);
		wordGridView.setLayoutParams(layoutParams); // 设置GirdView布局参数,横向布局的关键
		wordGridView.setColumnWidth((int) itemWidth); // 设置列表项宽
		wordGridView.setHorizontalSpacing((int) density); // 设置列表项水平间距
		wordGridView.setStretchMode(GridView.NO_STRETCH);
		// One column per item keeps all fonts in a single row.
		wordGridView.setNumColumns(fontAdapter.getCount()); // 设置列数量=列表集合数
	}

	@OnClick({ R.id.addword_cancle, R.id.addword_commit, 2131558527, 2131558531, R.id.IsBold,
			R.id.IsShadow, R.id.IsItalic, R.id.show_soft })
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel closes without setting a result, so the cover bitmap is left unchanged.
		case R.id.addword_cancle:
			finish();
			break;
		case R.id.addword_commit:
			saveCover();
			break;
		case R.id.IsBold:
			currentText.setTextBold(isBoldBox.isChecked());
			break;
		case R.id.IsShadow:
			currentText.setTextShadow(isShadowBox.isChecked());
			break;
		case R.id.IsItalic:
			currentText.setTextItalic(isItalicBox.isChecked());
			break;
		// Opens the text editor with the current text; its reply is handled in onActivityResult
		// under request code 10000.
		case R.id.show_soft:
			Intent intent = new Intent(this, EditActivity.class);
			intent.putExtra("Content", currentText.getmStr());
			startActivityForResult(intent, 10000);
			overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			break;
		}
	}

	/**
	 * Creates a bubble bounded by the scaled cover size, centres it in the container and makes it
	 * the current bubble; deleting it removes it from the container, and editing opens the text
	 * editor.
	 */
	private void addTextBubble() {
		final BubbleTextView textDis = new BubbleTextView(this, -1, 0L,
				(int) (coverWidth * scale), (int) (coverHeight * scale));
		textDis.setImageResource(R.drawable.addword_text_bg);
		textDis.setOperationListener(new BubbleTextView.OperationListener() {
			@Override
			public void onDelete() {
				rlContentRoot.removeView(textDis);
			}

			@Override
			public void onSelect(BubbleTextView textView) {
				selectBubble(textView);
			}

			@Override
			public void onEdit(BubbleTextView textView) {
				Intent intent = new Intent(AddWord_Activity.this,
						EditActivity.class);
				intent.putExtra("Content", textView.getmStr());
				startActivityForResult(intent, 10000);

			}

			@Override
			public void onTop(BubbleTextView textView) {

			}
		});
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rlContentRoot.addView(textDis, layoutParams);
		selectBubble(textDis);

	}

	/**
	 * Compares canonical paths, with a trailing separator on the base, so a name such as "../x"
	 * that resolves outside base gives false, and a sibling folder like FontCache is not mistaken
	 * for Font; any IOException also gives false.
	 */
	private boolean isInsideFolder(File base, String name) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return new File(base, name).getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Clears edit mode on the previous bubble so only the current one shows it.
	 */
	private void selectBubble(BubbleTextView bubble) {
		if (currentText != null) {
			currentText.setInEdit(false);
		}
		currentText = bubble;
		currentText.setInEdit(true);
	}

	/**
	 * Leaves edit mode so the edit state is not drawn, renders the container at its on-screen
	 * size, scales the result back to the cover's pixel size and hands it back through
	 * MyApp.coverBitmap. The container must already be laid out, since Bitmap.createBitmap rejects
	 * a zero width or height.
	 */
	private void saveCover() {
		if (currentText != null) {
			currentText.setInEdit(false);
		}
		Bitmap bitmap = Bitmap.createBitmap(rlContentRoot.getWidth(),
				rlContentRoot.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		rlContentRoot.draw(canvas);
		Intent intent = getIntent();
		MyApp.coverBitmap = BitmapUtil
				.scaleBitmap(bitmap,
						coverWidth, coverHeight);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 10000) {
				// Type chooses a panel: 1 checks the first radio button and n checks child n - 1,
				// while 0 leaves the panel as it is.
				int type = data.getIntExtra("Type", 1);
				String text = data.getStringExtra("Content");
				if (type != 0) {
					((RadioButton) actionRadioGroup.getChildAt(type - 1))
							.setChecked(true);
				}
				currentText.setText(text);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Starts from i + 1 to skip the default entry, and cancels only downloads still waiting,
		// started or loading.
		for(int i=0;i<resourceEntities.size()-1;i++){
			HttpHandler<File> httpHandler = downloadHandlers.get(resourceEntities.get(i+1).filename);
			if(httpHandler!=null&&(httpHandler.getState()==HttpHandler.State.LOADING
					|| httpHandler.getState()==HttpHandler.State.STARTED || httpHandler.getState()==HttpHandler.State.WAITING))
				httpHandler.cancel();
		}
	}

	/**
	 * WAITING resumes the download; SUCCESS hides the progress bar and applies the font through
	 * message 1002; FAILURE forgets the handler so the next click retries; the remaining states
	 * only log.
	 */
	private void handleDownloadState(HttpHandler<File> httpHandler, int position, RoundProgressBar progress) {
		switch (httpHandler.getState()) {
		case WAITING:
			httpHandler.resume();
			break;
		case STARTED:
			Log.i("=================", "================STARTED============");
			break;
		case LOADING:
			Log.i("=================", "===============LOADING=============");
			break;
		case CANCELLED:
			Log.i("=================", "==============CANCELLED==============");
			break;
		case SUCCESS:
			progress.setVisibility(View.GONE);
			Message msg=new Message();
			msg.obj=context.getCacheDir()
					+ "/CoverMaster/Font/"
					+ resourceEntities.get(position).filename;
			msg.what=1002;
			messageHandler.sendMessage(msg);
			break;
		case FAILURE:
			downloadHandlers.remove(resourceEntities.get(position).filename);
			Log.i("=================", "===============FAILURE=============");
			break;
		default:
			break;
		}
	}
}
