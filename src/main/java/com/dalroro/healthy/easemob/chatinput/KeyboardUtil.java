/*
 * Drives a chat input bar: a text field, voice and keyboard toggles, a more button, a send button,
 * a press-to-speak button and a bottom panel, switching their visibility and choosing between the
 * soft keyboard and the panel. create takes the activity, and setRootView finds the controls by id
 * and wires their click and focus handlers. setPanelView registers a global layout listener that
 * measures the visible window frame on each layout. It stores height changes as the keyboard
 * height, resizes the panel and tracks keyboardOpen, notifying the state listener when the
 * keyboard opens.
 */
package com.dalroro.healthy.easemob.chatinput;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.CommonsUtils;
import com.dalroro.healthy.widget.PanelLinearLayout;

/**
 * Util class that helps to deal with hiding and showing keyboard.
 * <pre>
 * KeyboardUtil.create(act).setPanelListener(listener).setRootView(root);
 * </pre>
 */
public class KeyboardUtil {

    // activity context
    private Activity activity;

    /**
     * Root in which initViews looks up every control by id; set only through setRootView.
     */
    private View rootView;

    // input method manager
    private InputMethodManager inputMethodManager;

    // whether the panel height follows the saved soft input height
    private boolean softInputAdjust;

    // keyboard open or not
    boolean keyboardOpen;

    // shared preferences to store keyboardHeight
    private SharedPreferences preferences;

    // maximum height of panel
    private int maxPanelHeight = 0;

    // minimum height of panel
    private int minPanelHeight = 0;

    // change listener interface
    public interface OnKeyboardStateListener {
        /**
         * Called with true after showPanel makes the panel visible, and with false when the layout
         * listener sees the keyboard open.
         */
        void onKeyboardStateChanged(boolean isPanelOpen);
    }

    /**
     * May stay null; every call site checks before notifying.
     */
    private OnKeyboardStateListener listener;

    private KeyboardUtil() {
    }

    /**
     * Only way to build an instance; the preferences file opened here is the same one
     * getSoftInputHeight and saveSoftInputHeight use.
     */
    public static KeyboardUtil create(Activity act) {
        KeyboardUtil keyboard = new KeyboardUtil();
        keyboard.activity = act;
        keyboard.inputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.preferences = act.getSharedPreferences("KeyboardUtil", Context.MODE_PRIVATE);
        return keyboard;
    }

    /**
     * The handlers wired here touch each other's fields, so the root must contain all seven ids
     * before the user taps any control; a missing id leaves that field unchanged because every
     * setter ignores null.
     */
    private void initViews() {
        setEditText(rootView.findViewById(R.id.et_sendmessage));
        setMoreButton(rootView.findViewById(R.id.btn_more));
        setVoiceModeButton(rootView.findViewById(R.id.btn_set_mode_voice));
        setKeyboardModeButton(rootView.findViewById(R.id.btn_set_mode_keyboard));
        setPanelView(rootView.findViewById(R.id.more));
        setPressToSpeakButton(rootView.findViewById(R.id.btn_press_to_speak));
        setSendButton(rootView.findViewById(R.id.btn_send));
    }

    /**
     * The keyboard is hidden first so the panel takes its place; the listener call is posted and
     * so runs on a later pass of the UI queue, after this method returns.
     */
    private void showPanel() {
        hideSoftInput();
        panelView.setVisibility(View.VISIBLE);
        panelView.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onKeyboardStateChanged(true);
                }
            }
        });
    }

    /**
     * Focus is requested first and the show request is posted, so it runs after the focus change
     * has been handled.
     */
    private void showSoftInput() {
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    /**
     * Uses the text field's window token, so it works whether or not the field has focus.
     */
    private void hideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private EditText editText;
    private View voiceModeButton;
    private View keyboardModeButton;
    private View moreButton;
    private View sendButton;
    private View panelView;
    private View pressToSpeakButton;
    private View listView;

    /**
     * 设置发送按钮
     *
     * @return 当前工具类
     */
    private KeyboardUtil setSendButton(View sendButton) {
        if (null != sendButton) {
            this.sendButton = sendButton;
        }
        return this;
    }

    /**
     * 设置列表控件
     *
     * @return 当前工具类
     */
    public KeyboardUtil setListView(View listView) {
        // Touches go to the child with id list when there is one, otherwise to the given view;
        // each touch clears focus, hides the keyboard and collapses the panel, and returning false
        // leaves the touch to the list's own handling so it can still scroll.
        if (null != listView) {
            this.listView = listView;
            View list = this.listView.findViewById(R.id.list);
            if (null == list) {
                list = listView;
            }
            list.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    editText.clearFocus();
                    hideSoftInput();
                    panelView.setVisibility(View.GONE);
                    return false;
                }
            });
        }
        return this;
    }

    /**
     * 设置按住说话控件
     *
     * @return 当前工具类
     */
    public KeyboardUtil setPressToSpeakButton(View pressToSpeakButton) {
        if (null != pressToSpeakButton) {
            this.pressToSpeakButton = pressToSpeakButton;
        }
        return this;
    }

    /**
     * 获取软键盘高度
     *
     * @return 软键盘高度
     */
    public int getSoftInputHeight(Context context) {
        // Returns 0 until saveSoftInputHeight has stored a height.
        if (null == this.preferences) {
            this.preferences = activity.getSharedPreferences("KeyboardUtil", Context.MODE_PRIVATE);
        }
        return this.preferences.getInt("soft_input_height", 0);
    }

    /**
     * 获取应编辑面板的最大高度
     *
     * @return 最大高度
     */
    public int getMaxPanelHeight(Resources res) {
        // Zero marks the value as not yet read; after the first call the cached pixel size is
        // returned.
        if (maxPanelHeight == 0) {
            maxPanelHeight = res.getDimensionPixelSize(R.dimen.max_panel_height);
        }
        return maxPanelHeight;
    }

    /**
     * 重置输入模式并隐藏软键盘
     *
     * @return 当前工具类
     */
    public KeyboardUtil reset() {
        // ADJUST_RESIZE makes the window shrink when the keyboard shows, which is the change the
        // layout listener measures; ALWAYS_HIDDEN keeps the keyboard hidden when the window gains
        // focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        hideSoftInput();
        return this;
    }

    public KeyboardUtil setRootView(View contentRoot) {
        // Must follow create, since initViews and setPanelView need the activity.
        this.rootView = contentRoot;
        initViews();
        return this;
    }

    /**
     * 设置表情面板监听器
     *
     * @param listener 表情面板监听器
     * @return 表情面板软键盘工具辅助类
     */
    public KeyboardUtil setPanelListener(OnKeyboardStateListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 保存当前的软键盘高度
     *
     * @param newHeight 新高度
     * @return 保存状态（是否保存成功）
     */
    public boolean saveSoftInputHeight(int newHeight) {
        // commit writes synchronously and reports success; onVisibleHeightChanged resizes the
        // panel only when this returns true.
        return this.preferences.edit().putInt("soft_input_height", newHeight).commit();
    }

    /**
     * 获取面板高度
     */
    public int getPanelHeight(Context context) {
        // With min 200, max 400 and softInputAdjust true: saved 300 gives min(400, max(200, 300))
        // = 300, saved 500 gives 400, and saved 0 gives 200; with softInputAdjust false the result
        // is always 200.
        int panelHeight = getMinPanelHeight(context.getResources());
        if (softInputAdjust) {
            int softInputHeight = getSoftInputHeight(context);
            panelHeight = Math.min(getMaxPanelHeight(context.getResources()), Math.max(panelHeight, softInputHeight));
        }
        return panelHeight;
    }

    /**
     * 获取应编辑面板最小的高度
     *
     * @return 最小高度
     */
    public int getMinPanelHeight(Resources res) {
        if (minPanelHeight == 0) {
            minPanelHeight = res.getDimensionPixelSize(R.dimen.min_panel_height);
        }
        return minPanelHeight;
    }

    /**
     * 设置输入框控件
     *
     * @return 当前工具类
     */
    public KeyboardUtil setEditText(View editText) {
        if (null != editText) {
            this.editText = (EditText) editText;
            // On gaining focus the bar returns to text mode; the send button replaces the more
            // button only when the field holds text, and losing focus changes nothing.
            this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        keyboardModeButton.setVisibility(View.GONE);
                        voiceModeButton.setVisibility(View.VISIBLE);
                        String s = KeyboardUtil.this.editText.getText().toString();
                        if (!StringUtils.isEmpty(s)) {
                            moreButton.setVisibility(View.INVISIBLE);
                            sendButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        return this;
    }

    /**
     * 更新面板高度
     *
     * @return 更新的输入框的高度是否和原来的不同（如果高度相同，不进行更新并且返回false）
     */
    public boolean updatePanelHeight(int viewHeight) {
        // The argument only gates the update: equal heights, or a difference exactly the status
        // bar height, count as no change; otherwise the panel is set to getPanelHeight. Example:
        // panel 200, argument 300, status bar 24 gives a difference of 100, so it resizes.
        if (this.panelView.getHeight() == viewHeight || Math.abs(this.panelView.getHeight() - viewHeight) == CommonsUtils.getStatusBarHeight(this.panelView.getContext())) {
            return false;
        }
        int panelHeight = getPanelHeight(this.panelView.getContext());
        ViewGroup.LayoutParams layoutParams = this.panelView.getLayoutParams();
        // A panel without layout params gets new full-width ones; otherwise the height field is
        // changed in place, and requestLayout makes that change take effect.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight);
            this.panelView.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = panelHeight;
            this.panelView.requestLayout();
        }
        return true;
    }

    /**
     * 设置更多按钮控件
     *
     * @return 当前工具类
     */
    public KeyboardUtil setMoreButton(View moreButton) {
        if (null != moreButton) {
            this.moreButton = moreButton;
            this.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the panel is showing, the tap brings up the keyboard; otherwise it
                    // switches back to text mode and opens the panel.
                    boolean more = panelView.getVisibility() == View.VISIBLE;
                    if (more) {
                        showSoftInput();
                    } else {
                        pressToSpeakButton.setVisibility(View.INVISIBLE);
                        voiceModeButton.setVisibility(View.VISIBLE);
                        keyboardModeButton.setVisibility(View.GONE);
                        editText.setVisibility(View.VISIBLE);
                        // Clearing focus means a later tap on the field gains focus again, which
                        // runs the focus handler that restores text mode.
                        editText.clearFocus();
                        showPanel();
                    }
                }
            });
        }
        return this;
    }

    /**
     * 设置切换语音控件
     *
     * @return 当前工具类
     */
    public KeyboardUtil setVoiceModeButton(View voiceModeButton) {
        if (null != voiceModeButton) {
            this.voiceModeButton = voiceModeButton;
            this.voiceModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Voice mode: the field, panel, keyboard and send button go away, and the
                    // keyboard toggle, more button and press-to-speak button appear.
                    editText.clearFocus();
                    hideSoftInput();
                    editText.setVisibility(View.GONE);
                    panelView.setVisibility(View.GONE);
                    voiceModeButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                    keyboardModeButton.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.VISIBLE);
                    pressToSpeakButton.setVisibility(View.VISIBLE);
                }
            });
        }
        return this;
    }

    /**
     * 设置切换键盘控件
     *
     * @return 当前工具类
     */
    public KeyboardUtil setKeyboardModeButton(View keyboardModeButton) {
        if (null != keyboardModeButton) {
            this.keyboardModeButton = keyboardModeButton;
            this.keyboardModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setVisibility(View.VISIBLE);
                    voiceModeButton.setVisibility(View.VISIBLE);
                    panelView.setVisibility(View.GONE);
                    keyboardModeButton.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the press-to-speak button's space in the
                    // layout.
                    pressToSpeakButton.setVisibility(View.INVISIBLE);
                    String s = editText.getText().toString();
                    // The text decides the trailing control: "hi" shows send and hides more, while
                    // empty text shows more and removes send.
                    if (StringUtils.isEmpty(s)) {
                        moreButton.setVisibility(View.VISIBLE);
                        sendButton.setVisibility(View.GONE);
                    } else {
                        sendButton.setVisibility(View.VISIBLE);
                        moreButton.setVisibility(View.INVISIBLE);
                    }
                    showSoftInput();
                }
            });
        }
        return this;
    }

    /**
     * 设置表情面板
     *
     * @return 当前工具类
     */
    public KeyboardUtil setPanelView(View panelView) {
        if (null != panelView) {
            this.panelView = panelView;
            // The layout listener watches the activity's content view, not the given root, so it
            // sees the window resize when the keyboard shows.
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            // The cast requires the panel view to be a PanelLinearLayout.
            GlobalLayoutListener listener = new GlobalLayoutListener(contentView, (PanelLinearLayout) this.panelView);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
        return this;
    }

    /**
     * 监听表情面板内容区域布局变化（解决键盘显示逻辑）
     */
    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        // 上次可见功能区域
        private int lastVisibleHeight = 0;

        // 最大高度
        private int maxHeight;

        /**
         * keyboardOpen from the previous measured layout; the listener and setSticky fire only
         * when the new state differs from it.
         */
        private boolean wasOpen;

        private final ViewGroup contentView;
        /**
         * Read once; a height change of exactly this amount counts as the status bar appearing or
         * hiding, not the keyboard.
         */
        private final int statusBarHeight;
        private final PanelLinearLayout panel;

        GlobalLayoutListener(ViewGroup contentView, PanelLinearLayout panel) {
            this.contentView = contentView;
            this.panel = panel;
            this.statusBarHeight = CommonsUtils.getStatusBarHeight(contentView.getContext());
        }

        private Context getContext() {
            return contentView.getContext();
        }

        /**
         * The first call only records the height and sizes the panel. Later, the change from the
         * previous pass is saved as the keyboard height. Example: visible 1800 to 1100 saves 700,
         * closing back to 1800 saves 700 again, and 1800 to 1776 with a 24 px status bar is
         * ignored.
         */
        private void onVisibleHeightChanged(int visibleHeight) {
            if (lastVisibleHeight == 0) {
                lastVisibleHeight = visibleHeight;
                updatePanelHeight(getPanelHeight(getContext()));
                return;
            }
            // 功能区高度变化
            int absH = Math.abs(visibleHeight - lastVisibleHeight);
            if (absH > 0 && absH != statusBarHeight) {
                if (saveSoftInputHeight(absH)) {
                    int height = KeyboardUtil.this.getPanelHeight(getContext());
                    if (panel.getHeight() != height) {
                        updatePanelHeight(getPanelHeight(getContext()));
                    }
                }
            }
        }

        /**
         * Runs only when the content's parent, less its top padding, differs from the display
         * height. maxHeight records the largest such height; a visible height below it means the
         * keyboard is open, e.g. max 1800 and visible 1100.
         */
        private void updateKeyboardState(int visibleHeight) {
            View content = (View) contentView.getParent();
            int height = (content.getHeight() - content.getPaddingTop());
            if (contentView.getResources().getDisplayMetrics().heightPixels != height) {
                // On the first measured pass there is no reference yet, so the previous state is
                // kept.
                if (maxHeight == 0) {
                    keyboardOpen = wasOpen;
                } else if (visibleHeight < maxHeight) {
                    keyboardOpen = true;
                } else {
                    keyboardOpen = false;
                }
                // Updated after the comparison, so the first pass only sets the reference for
                // later passes.
                maxHeight = Math.max(maxHeight, height);
                if (wasOpen != keyboardOpen) {
                    panel.setSticky(keyboardOpen);
                    if (keyboardOpen) {
                        if (null != listener) {
                            LogUtils.debug("onKeyboardOpen");
                            // Only the closed-to-open change notifies the listener; closing just
                            // updates the panel's sticky flag.
                            listener.onKeyboardStateChanged(false);
                        }
                    }
                }
                wasOpen = keyboardOpen;
            }
        }

        /**
         * The resize step uses lastVisibleHeight from the previous pass, so it must run before
         * lastVisibleHeight is overwritten at the end.
         */
        @Override
        public void onGlobalLayout() {
            View view = contentView.getChildAt(0);
            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            // The window's visible frame height drops by the keyboard height while the keyboard
            // shows under ADJUST_RESIZE.
            int visibleHeight = frame.bottom - frame.top;
            onVisibleHeightChanged(visibleHeight);
            updateKeyboardState(visibleHeight);
            lastVisibleHeight = visibleHeight;
        }
    }
}
