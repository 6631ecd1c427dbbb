/*
 * Collects paths to archive, lets the user pick a name, an optional password and an archive type,
 * then runs the compression on a background task. Paths come either from the launch extras
 * (startWithFiles) or, when SECOND_CACHE is set, from the pending fields of CategoryProvider
 * (startFromCache), and EventNotifier event 30 can replace the cached list. startCompression
 * checks the free-use balance and the inputs, merges both lists into selectedFiles, picks the
 * format through loadFormats and getFormatIndex, and hands a filled CInfo to CompressTask. The
 * task renames duplicate base names with prepareFiles and calls Archive.createArchive with itself
 * as the progress and cancel callback. On success it finishes and opens the home page, and the
 * idle flag blocks a second run while one is in progress.
 */
package com.quaritor.business.compress.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quaritor.lscompress.R;
import com.syvelix.archiver.Archive;
import com.syvelix.archiver.UpdateCallback;
import com.syvelix.archiver.utils.compression.CInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppGlobals;
import unnamed.BalanceChecker;
import unnamed.BaseActivity;
import unnamed.CategoryProvider;
import unnamed.EventMessage;
import unnamed.EventNotifier;
import unnamed.EventTracker;
import unnamed.ExecutorHolder;
import unnamed.FileUtil;
import unnamed.ActivityLauncher;
import unnamed.AppNavigator;
import unnamed.MainHandler;
import unnamed.FileManager;
import unnamed.PopupMenuHelper;
import unnamed.ProgressDialog;
import unnamed.SpUtils;
import unnamed.StatusBarUtils;
import unnamed.ToastUtil;
import unnamed.UpdateConstants;
import unnamed.AccountManager;
import unnamed.DensityUtil;

public class CompressActivity extends BaseActivity implements Observer {

    /**
     * Also serves as the wake lock tag in CompressTask.
     */
    static final String TAG = "CompressActivity";

    /**
     * Counts up from i and returns the first candidate that is not already a key of names.
     * Example: names holding x.txt and x(1).txt, with fileName x.txt and i 1, tries x(1).txt,
     * which is taken, and returns x(2).txt. A dot at position 0 does not count as an extension, so
     * .bashrc gives .bashrc(1). The loop only ends when it finds a free name.
     */
    private static String buildUniqueName(HashMap<String, String> names, String fileName, int i) {
        while (true) {
			/*
			 * 处理文件的名字，如果名字有.那么处理为filename(i).txt
			 * 如果没有.那么处理为filename(i)
			 */
            int index = fileName.lastIndexOf(".");
            String newName;
            if (index > 0) {
                newName = fileName.substring(0, index) + "(" + i + ")" + fileName.substring(index);
            } else {
                newName = fileName + "(" + i + ")";
            }
            if (names.containsKey(newName)) {
			/*
			 * 如果names中已经包含了这种文件名字，那么+1重新处理文件
			 */
                i++;
            } else {
                return newName;
            }
        }
    }

    @Bind(R.id.s3)
    View viewTop;
    @Bind(R.id.gt)
    ImageView ivBack;

    //添加输入文件名
    @Bind(R.id.f0)
    EditText etName;

    //添加密码
    @Bind(R.id.f1)
    EditText etPassword;

    //存储的目录
    @Bind(R.id.q7)
    TextView tvPath;
    //压缩包类型
    @Bind(R.id.p4)
    TextView tvCompressMinetype;

    /**
     * 剩余的压缩次数
     */
    @Bind(R.id.p3)
    TextView tvCompressCount;

    /**
     * 压缩按钮
     **/
    @Bind(R.id.p2)
    TextView tvCompress;
    /**
     * The selected state of ivCheck is the password switch: it shows or hides etPassword and its
     * line, and startCompression reads the password only while it is selected.
     */
    @Bind(R.id.gu)
    ImageView ivCheck;
    @Bind(R.id.rx)
    View viewPasswordLine;
    /**
     * Opens the category page to add more files, passing along the current selection.
     */
    @Bind(R.id.os)
    View tv_add;
    @Bind(R.id.d0)
    View cl_root;

    //保存要压缩的文件路径
    ArrayList<String> compressFiles = new ArrayList<String>();
    //保存合并后实际要压缩的文件路径
    ArrayList<String> selectedFiles = new ArrayList<>();
    //保存缓存的文件路径
    ArrayList<String> cachedFiles = new ArrayList<String>();
    /**
     * Selection state taken from CategoryProvider and handed back unchanged to
     * CompressCategoryActivity; it stays null unless the page was opened with SECOND_CACHE.
     */
    HashMap<String, List<String>> secondCacheCategories;
    HashMap<String, Integer> secondCacheIndex;
    /**
     * False from CompressTask.onPreExecute until the end of onPostExecute. A compress tap during
     * that time is retried once after 500 ms, and only if the task has finished by then.
     */
    boolean idle = true;
    //从哪个页面过来的
    String fromKey;
    /**
     * Its callback is cleared in onDestroy so the checker no longer refers to this activity.
     */
    private BalanceChecker balanceFetcher;
    /**
     * Free uses left for non-VIP users. It starts from the balance_time preference and is replaced
     * by the BalanceChecker result, and startCompression refuses to run when it is zero or less.
     */
    int freeBalance;
    //来源哪个板块
    int secondPage;

    /**
     * The paths do not travel in the bundle: onCreate and onNewIntent read them from the pending
     * fields of CategoryProvider, so those fields must be filled before this call.
     */
    public static void startFromCache(Context context, String fromKey, int secondPage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SECOND_CACHE", true);
        bundle.putString("FROM_KEY", fromKey);
        bundle.putSerializable("SECOND_PAGE", secondPage);
        ActivityLauncher.launch(context, CompressActivity.class, bundle);
    }

    /**
     * Sends the paths under compress_file_beans. SECOND_PAGE is left unset, so secondPage reads as
     * 0.
     */
    public static void startWithFiles(Context context, ArrayList<String> paths, String fromKey) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("compress_file_beans", paths);
        bundle.putString("FROM_KEY", fromKey);
        ActivityLauncher.launch(context, CompressActivity.class, bundle);
    }

    /**
     * Whether the operation is cancelled by user
     */
    final AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * true if only one file (not a directory) selected
     **/
    boolean singleFile = true;
    /**
     * The supported formats for compressing loaded
     **/
    List<Archive.Format> supportedFormats;
    /**
     * Each entry pairs the display name of an accepted format with its index in supportedFormats;
     * getFormatIndex matches the type text against these names.
     */
    ArrayList<FormatItem> formatItems;
    /**
     * Indexes into supportedFormats of the accepted formats, in list order; the first one is the
     * default FormatIndex.
     */
    ArrayList<Integer> formatIndexes;
    /**
     * Settings for the current run; onPostExecute reads its ArchiveName to register the new file.
     */
    CInfo archiveInfo;

    /**
     * Sets singleFile, which is true only for exactly one path that is not a directory. It then
     * lists the usable formats, skipping "swfc" and any entry whose canCreate flag is clear. When
     * singleFile is false, entries with the singleFileOnly flag set are also skipped. At least one
     * format must pass, or formatIndexes.get(0) throws.
     */
    void loadFormats() {
        if (selectedFiles.size() == 1) {
            if (new File(selectedFiles.get(0)).isDirectory()) {
                singleFile = false;
            } else {
                singleFile = true;
            }
        } else {
            singleFile = false;
        }
        formatItems = new ArrayList<FormatItem>();
        formatIndexes = new ArrayList<Integer>();
        archiveInfo = new CInfo();

        // Each idx is the position of a format in this list, which is the value FormatIndex and
        // FormatItem.index carry into createArchive.
        supportedFormats = new Archive().getSupportedFormats();
        for (int idx = 0; idx < supportedFormats.size(); idx++) {
            // swfc format is excluded
            if (supportedFormats.get(idx).name.equalsIgnoreCase("swfc")) {
                continue;
            }
            if (supportedFormats.get(idx).canCreate && (singleFile || !supportedFormats.get(idx).singleFileOnly)) {
                formatIndexes.add(idx);
                FormatItem item = new FormatItem(supportedFormats.get(idx).toString(), idx);
                formatItems.add(item);
            }
        }
        archiveInfo = new CInfo();
        archiveInfo.FormatIndex = formatIndexes.get(0);
    }

    /**
     * 根据选择的压缩包类型查找格式编号
     *
     * @return 格式编号，未找到时为0
     */
    int getFormatIndex() {
        // The match is exact and case-sensitive against the text the popup last set. An accepted
        // format wins first. Failing that, any supported format with the same text is used.
        String format = tvCompressMinetype.getText().toString();

        for (int i = 0; i < formatItems.size(); i++) {
            FormatItem item = formatItems.get(i);
            if (item.name.equals(format)) {
                return item.index;
            }
        }
        // A type that can't be created (rar) keeps its own index, so the engine refuses it
        // instead of writing the first listed format under its name.
        for (int i = 0; i < supportedFormats.size(); i++) {
            if (supportedFormats.get(i).toString().equals(format)) {
                return i;
            }
        }
        // Text that names no supported format falls back to index 0.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);
        // Registered here so update can replace cachedFiles while the page is open; onDestroy
        // removes it.
        EventNotifier.getInstance().addObserver(this);
        // Must follow setContentView, because the binder looks the views up in the inflated
        // layout, and every view field is null before this call.
        ButterKnife.bind(this);
        StatusBarUtils.applyTopPadding(AppGlobals.context, viewTop);
        cl_root.setBackgroundColor(0xfff8f9fd);
        EventTracker.logActivity("1000017", "page", "lscompress", "", "", "show");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Passed to AppNavigator when the free uses run out.
        fromKey = intent.getStringExtra("FROM_KEY");
        // A null extras bundle on the file path throws here and is caught, leaving compressFiles
        // as its empty default. A missing key instead yields null, which startCompression
        // tolerates.
        try {
            boolean isSecondCache = intent.getBooleanExtra("SECOND_CACHE", false);
            if (isSecondCache) {//来着二级页面的压缩步骤
                // These are the very objects CategoryProvider holds at this moment; nothing is
                // copied.
                cachedFiles = CategoryProvider.pendingPaths;
                secondCacheIndex = CategoryProvider.pendingCounts;
                secondCacheCategories = CategoryProvider.pendingSelection;
            } else {//来自选文件的压缩步骤
                compressFiles = bundle.getStringArrayList("compress_file_beans");
            }
            secondPage = intent.getIntExtra("SECOND_PAGE", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        etName.setHint("请填写名称");
        etName.requestFocus();

        //设置存储目录
        tvPath.setText(FileManager.getLastDirectory());

        // VIP users have no limit, so the counter is hidden and freeBalance stays 0;
        // startCompression checks VIP status before it looks at the balance.
        if (AccountManager.getInstance(this).isVip()) {
            tvCompressCount.setVisibility(View.INVISIBLE);
        } else {
            freeBalance = SpUtils.getPrefs().getInt("balance_time", 0);
            tvCompressCount.setText("免费次数剩余" + freeBalance + "次");
            balanceFetcher = new BalanceChecker();
            // The result may arrive after the page is gone, so the callback returns early in that
            // case.
            balanceFetcher.checkBalance(new BalanceChecker.BalanceCallback() {
                @Override
                public void onBalanceTime(final int num) {
                    if (isActivityInvalid()) {
                        return;
                    }
                    freeBalance = num;
                    tvCompressCount.setText("免费次数剩余" + num + "次");
                }

                @Override
                public void onError(String message) {
                    // 静默处理
                }
            });
        }
        // Done only hides the keyboard; returning true consumes that action, and other actions
        // fall through to the default handling.
        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(v);
                    return true;
                }
                return false;
            }

        });
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(v);
                    return true;
                }
                return false;
            }
        });
        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logActivity("1000017", "page", "lscompress", "", "2", "click");
                // Hiding the password field does not clear it, but startCompression ignores its
                // text while the switch is off.
                ivCheck.setSelected(!ivCheck.isSelected());
                etPassword.setVisibility(ivCheck.isSelected() ? View.VISIBLE : View.GONE);
                viewPasswordLine.setVisibility(ivCheck.isSelected() ? View.VISIBLE : View.GONE);
            }
        });
        tvCompress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logActivity("1000017", "page", "lscompress", "", "3", "click");
                startCompression();
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logActivity("1000017", "page", "lscompress", "", "6", "click");
                // Passes true with the current category selection and counts, which are both null
                // when the page was opened with plain paths. New paths come back later through
                // onNewIntent or event 30.
                CompressCategoryActivity.startWithSelections(CompressActivity.this, "", secondPage, true, secondCacheCategories, secondCacheIndex);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logActivity("1000017", "page", "lscompress", "", "", "close");
                finish();
            }
        });

        tvCompressMinetype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logActivity("1000017", "page", "lscompress", "", "1", "click");
                // Builds a new type menu on each tap, with all three options wired to the helper's
                // item listener. The chosen type is written into tvCompressMinetype by
                // listener.onSelected, and both the archive suffix and getFormatIndex read that
                // text.
                PopupMenuHelper popupMenuHelper = new PopupMenuHelper(CompressActivity.this);
                String selectedType = tvCompressMinetype.getText().toString();
                View contentView = LayoutInflater.from(popupMenuHelper.context).inflate(R.layout.bi, null);
                popupMenuHelper.popupWindow = new PopupWindow(contentView);
                popupMenuHelper.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupMenuHelper.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupMenuHelper.popupWindow.setOutsideTouchable(true);
                ColorDrawable background = new ColorDrawable(0);
                popupMenuHelper.popupWindow.setBackgroundDrawable(background);
                TextView tvZip = contentView.findViewById(R.id.r9);
                tvZip.setOnClickListener(popupMenuHelper.itemClickListener);
                TextView tvRar = contentView.findViewById(R.id.qd);
                tvRar.setOnClickListener(popupMenuHelper.itemClickListener);
                //RAR选项由开关控制是否显示
                if (SpUtils.getBoolean("polling_rar_switch", Boolean.FALSE)) {
                    tvRar.setVisibility(View.VISIBLE);
                } else {
                    tvRar.setVisibility(View.GONE);
                }
                TextView tv7z = contentView.findViewById(R.id.or);
                tv7z.setOnClickListener(popupMenuHelper.itemClickListener);
                //高亮当前选中的类型
                if (selectedType.equals("zip")) {
                    tvZip.setTextColor(0xff687cf7);
                    tv7z.setTextColor(0xff333333);
                    tvRar.setTextColor(0xff333333);
                } else if (selectedType.equals("rar")) {
                    tvZip.setTextColor(0xff333333);
                    tv7z.setTextColor(0xff333333);
                    tvRar.setTextColor(0xff687cf7);
                } else if (selectedType.equals("7z")) {
                    tvZip.setTextColor(0xff333333);
                    tv7z.setTextColor(0xff687cf7);
                    tvRar.setTextColor(0xff333333);
                }
                popupMenuHelper.listener = new PopupMenuHelper.OnItemSelectedListener() {
                    @Override
                    public void onSelected(String type) {
                        tvCompressMinetype.setText(type);
                    }
                };
                if (popupMenuHelper.popupWindow != null) {
                    // Shows the menu below the type text, shifted left by 25 dp.
                    popupMenuHelper.popupWindow.showAsDropDown(tvCompressMinetype, -DensityUtil.dpToPx(25), 0);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (balanceFetcher != null) {
            // The anonymous callback holds a reference to this activity, so dropping it keeps a
            // late balance result from reaching the page.
            balanceFetcher.callback = null;
        }
        // Deletes the temp directory holding the renamed copies made by prepareFiles, on the
        // background executor rather than the main thread.
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteDirectory(FileManager.getTempCompressionDirectory());
            }
        });
        EventNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        boolean isSecondCache = intent.getBooleanExtra("SECOND_CACHE", false);
        try {
            if (isSecondCache) {//来着二级页面的压缩步骤
                cachedFiles = CategoryProvider.pendingPaths;
                secondCacheIndex = CategoryProvider.pendingCounts;
                secondCacheCategories = CategoryProvider.pendingSelection;
                secondPage = intent.getIntExtra("SECOND_PAGE", 0);
            } else {//来自选文件的压缩步骤
                compressFiles = bundle.getStringArrayList("compress_file_beans");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof EventMessage)) {
            return;
        }
        EventMessage msg = (EventMessage) data;

        switch (msg.type) {
            case 30:
                cachedFiles = (ArrayList<String>) msg.payload;
                break;
            case 4:
                if (!((Boolean) msg.payload) && !isActivityInvalid()) {
                    EventTracker.logActivity("1000017", "page", "lscompress", "", "5", "click");
                }
                break;

        }
    }


    /**
     * 开启任务压缩文件
     */
    private void startCompression() {
        // Checks run in order: free uses, password, name, existing target, then busy state. Each
        // failure shows a toast and returns before any list or setting is changed.
        if (!AccountManager.getInstance(this).isVip()
                && freeBalance <= 0) {
            ToastUtil.show("免费次数已用完，请升级会员后再来");
            AppNavigator.openThirdTab(this, fromKey);
            return;
        }

        String password = "";
        if (ivCheck.isSelected()) {
            password = etPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtil.show("请输入压缩密码");
                return;
            }
        }

        //获取名称
        String fileName = etName.getText().toString();

        if (TextUtils.isEmpty(fileName)) {
            ToastUtil.show("请输入文件名称");
            return;
        }
        // Built by FileManager from the last used directory, the typed name and the selected type
        // as suffix; for example, the name backup with type zip asks for a backup.zip path there.
        String rarFileName = FileManager.uniqueFilePathWithSuffix(FileManager.getLastDirectory(), fileName, "." + tvCompressMinetype.getText().toString());
        File rarFile = new File(rarFileName);
        if (rarFile.exists()) {//file already exists
            ToastUtil.show("文件已存在，请更换名称");
            return;
        }
        // The retry runs once after 500 ms and calls startCompression again only if the task has
        // finished and the page is still valid; otherwise the tap is dropped.
        if (!idle) {
            MainHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(idle&&!isActivityInvalid()) {
                        startCompression();
                    }
                }
            }, 500);
            return;
        }
        // Rebuilt on every run, picked paths first and cached ones after. A path present in both
        // lists appears twice, and prepareFiles later copies the second under a new name.
        selectedFiles.clear();
        if (compressFiles != null && compressFiles.size() > 0) {
            selectedFiles.addAll(compressFiles);
        }
        if (cachedFiles != null && cachedFiles.size() > 0) {
            selectedFiles.addAll(cachedFiles);
        }

        // Must come after selectedFiles is filled, because whether single-file-only formats are
        // offered depends on it.
        loadFormats();
        // Cleared so that a cancel from an earlier run cannot abort this one.
        cancelled.set(false);

        // Init ArchiveInfo
        archiveInfo = new CInfo();

        archiveInfo.FormatIndex = formatIndexes.get(0);

        // Restrict passwords for ZIP format
        archiveInfo.Password = password;
        // Compared case-insensitively against the visible type text, so the printable-ASCII and
        // length rules apply to zip only.
        if (tvCompressMinetype.getText().toString().equalsIgnoreCase("zip")) {
            if (!isValidPassword(archiveInfo.Password)) {
                ToastUtil.show("密码非法");
                return;
            }
            if ("AES256".toUpperCase().contains("AES")) {
                // For zip, 99 characters is still accepted and 100 or more is refused.
                if (archiveInfo.Password.length() > 99) {
                    ToastUtil.show("密码太长");
                    return;
                }
            }
        }
        archiveInfo.ArchiveName = rarFileName;
        archiveInfo.UpdateMode = UpdateConstants.UpdateMode.kAdd;
        // These settings are the same on every run; only the name, password and format vary. The
        // dictionary is 64 * 1024 * 1024 = 67,108,864 bytes.
        archiveInfo.Level = 1;
        archiveInfo.Dictionary = 64 * 1024 * 1024;
        archiveInfo.Order = 256;
        archiveInfo.OrderMode = false;
        archiveInfo.NumThreads = -1;
        archiveInfo.SolidBlockSize = 1;
        archiveInfo.Method = "LZMA";
        archiveInfo.EncryptionMethod = "";
        // Replaces the default from formatIndexes.get(0) with the format that matches the chosen
        // type.
        archiveInfo.FormatIndex = getFormatIndex();

        archiveInfo.SFXMode = false;
        archiveInfo.OpenShareForWrite = false;
        archiveInfo.EncryptHeaders = false;


        if (new File(archiveInfo.ArchiveName).exists()) {
            //file already exists
            ToastUtil.show("文件已存在，请更换名称");
            return;
        }
        // A new task for each run, since an AsyncTask instance can execute only once.
        new CompressTask().execute(archiveInfo);
    }


    /**
     * Accepts only chars from 0x20 to 0x7F inclusive: a space passes, and so does 0x7F, while
     * control chars and anything non-ASCII fail. An empty string passes. For example, "pass 1" is
     * valid and "密码" is not.
     */
    static boolean isValidPassword(String password) {
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c < 0x20 || c > 0x7F) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hides the soft keyboard shown for the given view's window.
     *
     * @param keyboard the view holding the input
     */
    private void hideKeyboard(TextView keyboard) {
        // Any exception from the input method service is swallowed, so a failure only leaves the
        // keyboard open.
        try {
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(keyboard.getApplicationWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    //压缩之前的准备，检查文件是否可读并处理重名文件
    private boolean prepareFiles(ArrayList<String> files) {
        // Runs on the worker thread and rewrites entries of files in place. Any path whose base
        // name was already seen is copied into the temp directory under a unique name. This stops
        // two entries with the same name from colliding in the archive. For example, /a/x.txt and
        // /b/x.txt keep the first, and the second becomes temp + "x(1).txt". A later real
        // "x(1).txt" becomes "x(1)(1).txt". It returns false for an empty or null list, an
        // unreadable file, cancellation or any exception (a failed copy).
        try {
            if (files == null || files.size() == 0) {
                return false;
            }
            // Maps each base name already taken to the path now used for it. Renamed copies are
            // stored under their new name, so a later duplicate skips that name too.
            HashMap<String, String> tempFiles = new HashMap<String, String>();
            String fileName = "";
            String uniqueName = "";
            for (int i = 0; i < files.size(); i++) {
                final String filePath = files.get(i);
                File tmpFile = new File(filePath);
                if (!tmpFile.canRead()) {
                    MainHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("文件不可读");
                        }
                    });
                    return false;
                }
                //截取文件名
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                // Cancellation is polled between steps; a copy that has already started runs to
                // completion before the next check.
                if (cancelled.get()) {
                    return false;
                }
                if (tempFiles.containsKey(fileName)) {
                    uniqueName = buildUniqueName(tempFiles, fileName, 1);
                    File tempCompressionDir = new File(FileManager.getTempCompressionDirectory());
                    if (!tempCompressionDir.exists()) {
                        tempCompressionDir.mkdirs();
                    }
                    String dstFileName = FileManager.getTempCompressionDirectory() + uniqueName;
                    if (cancelled.get()) {
                        return false;
                    }
                    // The copy lands in the temp directory that onDestroy deletes.
                    FileUtil.copyFile(FileUtil.toFile(filePath), FileUtil.toFile(dstFileName), false);
                    if (cancelled.get()) {
                        return false;
                    }
                    //修改files中的文件路径filePath为最新的文件路径
                    if (i < files.size()) {
                        // files is selectedFiles itself, so createArchive receives the temp path
                        // in place of the duplicate.
                        files.set(i, dstFileName);
                    }
                    tempFiles.put(uniqueName, dstFileName);
                } else {
                    tempFiles.put(fileName, filePath);
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * 内部类用来压缩文件
     */
    final class CompressTask extends AsyncTask<CInfo, Object, Object> implements UpdateCallback {
        /**
         * A partial wake lock, held from onPreExecute to onPostExecute so the CPU keeps running
         * during compression.
         */
        private PowerManager.WakeLock wakeLock = null;
        boolean valid = true;
        //使用自己定义progressDialog
        ProgressDialog progressDialog;
        //总大小、文件数量和已操作的大小
        long total, numFiles, progress;
        //结果标志和压缩比
        long operationResult, ratioIn, ratioOut;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the validity check, so even a task on a closing page keeps the page busy
            // until onPostExecute resets it.
            idle = false;
            if (isActivityInvalid()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity).build();
                progressDialog.setIndeterminate();
                progressDialog.setCancelable();
                progressDialog.setMessage("文件压缩中");
                // Cancel only sets the shared flag and closes the dialog. The engine stops at its
                // next checkBreak or openCheckBreak, and onPostExecute then shows neither the
                // error nor the success result.
                progressDialog.setCallback(new ProgressDialog.ProgressCallback() {
                    @Override
                    public void onCancel() {
                        EventTracker.logActivity("1000018", "page", "lscompress", "", "", "click");
                        cancelled.set(true);
                        ToastUtil.show("您已取消压缩文件");
                        progressDialog.dismiss();
                    }
                });
                EventTracker.logActivity("1000018", "page", "lscompress", "", "", "show");
            }
            progressDialog.show();
                /*
                获取电源锁，压缩期间保持CPU运行
				 */
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // Acquired with no timeout, so onPostExecute must release it. When the page is already
            // invalid, the early return above skips this, and wakeLock stays null.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wakeLock.acquire();

        }

        @Override
        protected void onProgressUpdate(final Object... values) {
            super.onProgressUpdate(values);
            if (values == null) {
                return;
            }
            // Only two-value updates are acted on: -E changes the message and -P sets the percent.
            // -R updates and the single-path updates from getStream have no effect here.
            if (values.length == 2) {
                if (((String) values[0]).equalsIgnoreCase("-E")) {//错误消息
                    if (progressDialog != null) {
                        progressDialog.setMessage("压缩出错,请重试");
                    }
                } else if (((String) values[0]).equalsIgnoreCase("-P")) {//进度条
                    if (total == 0) {
                        total = 1;
                    }
                    // Example: progress 512 of a total of 2048 gives 51200 / 2048 = 25 percent. A
                    // total of 0 is raised to 1 before dividing.
                    final int progressBarVal = (int) ((progress * 100) / total);
                    if (progressBarVal != Integer.MAX_VALUE) {
                        if (progressDialog != null) {
                            progressDialog.setProgress(progressBarVal);
                        }
                    }
                }
            }
        }


        @Override
        protected void onPostExecute(final Object result) {
            super.onPostExecute(result);
            /*
             * 释放设置的锁
             */
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            if (!isActivityInvalid()) {
                if (progressDialog != null) {
                    EventTracker.logActivity("1000018", "page", "lscompress", "", "", "close");
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // A run that is not cancelled and whose result is 0 is a success: it registers
                // the file with the media store, spends a free use for non-VIP users, broadcasts
                // event 29, and returns to the home page. Any other result is reported as failure.
                if (!cancelled.get() && !Integer.valueOf(0).equals(result)) {
                    ToastUtil.show("压缩出错,请重试");
                } else if (!cancelled.get()) {
                    //显示在目录中压缩文件
                    File newArchive = new File(archiveInfo.ArchiveName);
                    FileManager.insertMediaRecord(activity, newArchive);
                    if(!AccountManager.getInstance(AppGlobals.context).isVip()) {
                        BalanceChecker.syncBalanceTime();
                    }
                    ToastUtil.show("压缩成功");
                    EventNotifier.getInstance().notifyType(29);
                    finish();
                    AppNavigator.openHomePage(activity);
                }
            }
            // Reset last and on every path, so a pending retry or a later tap can start a new
            // task.
            idle = true;
        }

        @Override
        public long openCheckBreak() {
            if (cancelled.get()) {
                return Archive.E_ABORT;
            }
            return 0;
        }

        @Override
        public long openSetCompleted(long files, long bytes) {
            return 0;
        }

        @Override
        public long setTotal(long size) {
            // Progress is reset so that percentages are computed against the new total.
            total = size;
            progress = 0;
            return 0;
        }

        @Override
        public long setCompleted(long complete) {
            // Every report of completed bytes triggers a -P update, and onProgressUpdate computes
            // the percent on the main thread from total and progress.
            progress = complete;
            publishProgress("-P", "");
            return 0;
        }

        @Override
        public long checkBreak() {
            if (cancelled.get()) {
                return Archive.E_ABORT;
            }
            return 0;
        }

        @Override
        public long startArchive(String name, boolean updating) {
            return 0;
        }

        @Override
        public long getStream(String path, boolean isDirectory) {
            // Publishes the path as a single value, which onProgressUpdate ignores.
            publishProgress(path);
            return 0;
        }

        @Override
        public long setOperationResult(long operationResult) {
            // Stored only; onPostExecute decides success from the return value of createArchive.
            this.operationResult = operationResult;
            return 0;
        }

        @Override
        public void addErrorMessage(String message) {
            publishProgress("-E", message);
        }

        @Override
        public long setNumFiles(long numFiles) {
            this.numFiles = numFiles;
            return 0;
        }

        @Override
        public long setRatioInfo(long inSize, long outSize) {
            ratioIn = inSize;
            ratioOut = outSize;
            publishProgress("-R", "");
            return 0;
        }

        @Override
        protected Object doInBackground(final CInfo... params) {
            // The archiveInfo that startCompression passed to execute.
            CInfo infos = params[0];
            // A null result shows nothing, because onPostExecute skips its reporting for an
            // invalid page as well.
            if (isActivityInvalid()) {
                return null;
            }
            // Returns 1 when preparation fails, cancellation included. onPostExecute stays silent
            // for a cancel and reports an error otherwise.
            if (!prepareFiles(selectedFiles)) {
                publishProgress("-E", "Error:code 1");
                return 1;
            }
            Archive nativeArchive = new Archive();
            // Passes this task as the callback, so the engine reports progress and polls for
            // cancellation through the methods of this class.
            int result = nativeArchive.createArchive(
                    infos.ArchiveName,
                    selectedFiles.toArray(new String[0]),
                    selectedFiles.size(),
                    infos.Level,
                    infos.Dictionary,
                    infos.Order,
                    infos.OrderMode,
                    infos.SolidIsSpecified,
                    infos.SolidBlockSize,
                    infos.Method,
                    infos.EncryptionMethod,
                    infos.FormatIndex,
                    infos.EncryptHeaders,
                    infos.EncryptHeadersIsAllowed,
                    infos.Password,
                    infos.MultiThreadIsAllowed,
                    this);
            // A nonzero result updates the dialog message, and onPostExecute reports the failure.
            if (result != 0) {
                publishProgress("-E", "Error:code " + String.valueOf(result));
            }
            return result;
        }

        @Override
        public long scanProgress(long itemSize, long totalSize, String path) {
            numFiles = totalSize;
            return 0;
        }
    }

    /**
     * Pairs the display text of a format with its index in supportedFormats; toString returns that
     * text.
     */
    final class FormatItem {

        String name;
        int index;

        public FormatItem(String name, int index) {
            this.name = name;
            this.index = index;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
