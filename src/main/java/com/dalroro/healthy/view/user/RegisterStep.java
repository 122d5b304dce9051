/*
 * Runs the animated registration wizard: choosing a gender, entering a nickname, picking a current
 * state, setting height and weight on rulers, uploading an avatar and submitting the profile. The
 * hosting activity calls Execute with a numeric step code. Each step method finds its views
 * through the activity, animates them, and, if it was given a ResultCallback, reports back with
 * its own result code: for example 8 for a gender tap, 9 for valid body metrics, 10 for a nickname
 * and 1000 for an uploaded avatar address. The fields animating, clickPending and inputLocked are
 * shared by every touch listener that attachPressEffect installs, so one press gesture at a time
 * governs all pressable views, and step methods reset inputLocked to reopen input.
 */
package com.dalroro.healthy.view.user;

import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.entity.MediaBean;
import com.dalroro.android.common.entity.Size;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StorageUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.widget.RoundedImageView;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.bean.AttachmentsBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.AnimUtil;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.arc.ArcAnimator;
import com.dalroro.healthy.utils.arc.Side;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseController;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.widget.rule.HorizontalRuleParentView;
import com.dalroro.healthy.widget.rule.RuleView;
import com.dalroro.healthy.widget.rule.VerticalRuleParentView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

/**
 * Implements View.OnClickListener only so the three state buttons can use this object as their
 * click listener; onClick hands those clicks on to the activity.
 */
public class RegisterStep extends BaseController implements View.OnClickListener {

    /**
     * True while any press animation is playing. Each press animator sets it on start and clears
     * it on end, so an ACTION_DOWN during a running animation does not start the animation again.
     */
    private boolean animating;
    /**
     * Cleared on ACTION_DOWN and set on ACTION_UP. When a press animation ends with this flag set,
     * the pressed view fires performClick, so a tap becomes a click only after the shrink and
     * restore have played.
     */
    private boolean clickPending;
    /**
     * Once a press is released or cancelled, the touch listeners ignore all further events until a
     * step method sets this back to false. It is package-visible, unlike the other two flags.
     */
    boolean inputLocked = false;

    public RegisterStep(BaseActivity activity) {
        super(activity);
    }


    /**
     * Gives focusView a press effect and returns it, so callers can chain setOnClickListener. With
     * a callback, freeView is disabled so it can't be used during this step. Without one, both
     * views are re-enabled. The touch listener consumes every event and replaces normal click
     * detection, so the click listener runs only through performClick after the animation.
     */
    private View attachPressEffect(final View focusView, final View freeView, final float state, final ResultCallback callback) {
        if (callback != null) {
            freeView.setEnabled(false);
        } else {
            freeView.setEnabled(true);
            focusView.setEnabled(true);
        }
        // Scales from state down by 0.2 over 500 ms. For state 1 that is 1 to 0.8. For the
        // enlarged gender icon (1.1) it is 1.1 to 0.9, and reversing brings it back to 1.1.
        final ObjectAnimator pressAnim = ObjectAnimator.ofPropertyValuesHolder(focusView, PropertyValuesHolder.ofFloat("scaleX", state, state - 0.2f)
                , PropertyValuesHolder.ofFloat("scaleY", state, state - 0.2f)).setDuration(500);
        pressAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (clickPending) {
                    // performClick calls the click listener directly and does not pass through
                    // onTouch, so it does not re-enter this touch logic.
                    focusView.performClick();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });


        // Returns true for every event, even while locked, so the view's own press and click
        // handling never runs for this gesture.
        focusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!inputLocked) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // A new press drops any click requested by an earlier gesture that
                            // never finished.
                            clickPending = false;
                            if (!animating) {
                                pressAnim.start();
                            }
                        }
                        break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            // Locks on release and also on cancel, so a press that is dragged away
                            // still needs a step method to unlock input.
                            inputLocked = true;
                            // Cancel shares the reverse animation below but does not request a
                            // click.
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                clickPending = true;
                            }
                            // Keeps the shrink visible for at least 250 ms. Released at 100 ms of
                            // play time, the reverse is posted 150 ms later; released at 300 ms,
                            // it reverses at once.
                            if (pressAnim.getCurrentPlayTime() < 250) {
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pressAnim.reverse();
                                    }
                                }, 250 - pressAnim.getCurrentPlayTime());
                            } else {
                                pressAnim.reverse();
                            }
                        }
                        break;
                    }
                }
                return true;
            }
        });
        return focusView;
    }

    /**
     * Moves from the gender step to the state step. The chosen gender icon slides vertically while
     * the other shrinks, then the state panel appears. The three state buttons are first stacked
     * on the chosen icon's center and then fly out on arcs to their labels, while both titles
     * slide out and back in with new text. Input stays locked until the buttons have been stacked.
     */
    private void playIntroAnimation() {
        final TextView sexTitle = (TextView) getActivity().$(R.id.step_sex_title);
        final TextView sexTips = (TextView) getActivity().$(R.id.step_sex_tips);
        final View boy = getActivity().$(R.id.step_boy);
        final View girl = getActivity().$(R.id.step_girl);
        // The gender title is passed as freeView with a null callback, so it is only re-enabled.
        // The return value is the state button itself, with the press effect attached.
        final View slowView = attachPressEffect(getActivity().$(R.id.step_state_slow), sexTitle, 1f, null);
        final View badHealthyView = attachPressEffect(getActivity().$(R.id.step_state_bad_healthy), sexTitle, 1f, null);
        final View babyView = attachPressEffect(getActivity().$(R.id.step_state_baby), sexTitle, 1f, null);

        slowView.setOnClickListener(this);
        badHealthyView.setOnClickListener(this);
        babyView.setOnClickListener(this);

        AnimUtil.show(getActivity().$(R.id.step_back)).start();
        // Half of the icon height plus 15 dp. With a 100 px icon and 15 dp converting to 40 px,
        // the offset is (100 + 40) / 2 = 70 px.
        final float offset = (boy.getHeight() + Utils.dip2px(getActivity(), 15)) / 2;
        // A selected boy moves down by offset; otherwise the girl moves up by the same amount.
        final float targetY = boy.isSelected() ? offset : -offset;
        final View chosen = boy.isSelected() ? boy : girl;
        // Starts 300 ms late with an overshoot (set below). Its start listener shrinks the other
        // icon, and its end listener chains the rest of the transition.
        ObjectAnimator moveAnim = AnimUtil.toY(chosen, 0, targetY, 800, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                final View stateView = getActivity().$(R.id.step_state_view);
                AnimUtil.show(getActivity().$(R.id.step_show_height)).start();
                AnimUtil.show(stateView, 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        slideInText(sexTitle, "您的当前状态?");
                        slideInText(sexTips, "每个阶段都值得被重视");
                        arcMoveView($(R.id.step_state_slow_txt), slowView);
                        arcMoveView($(R.id.step_state_bad_healthy_text), badHealthyView);
                        arcMoveView($(R.id.step_state_baby_txt), babyView);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Posted so the screen positions are read on a later pass of the UI loop,
                        // not inside the start callback. The three buttons are stacked on the
                        // chosen icon's center before the arcs in onAnimationEnd carry them to
                        // their labels.
                        stateView.post(new Runnable() {
                            @Override
                            public void run() {
                                int[] local = new int[2];
                                chosen.getLocationOnScreen(local);
                                int cX = local[0] + chosen.getWidth() / 2;
                                int cY = local[1] + chosen.getHeight() / 2;
                                moveViewToCenter(slowView, cX, cY);
                                moveViewToCenter(badHealthyView, cX, cY);
                                moveViewToCenter(babyView, cX, cY);
                                inputLocked = false;
                            }
                        });
                    }
                }).start();
                // Fades the chosen icon out over 1000 ms. Afterwards both icons are disabled,
                // hidden and made unclickable. The chosen icon's translation is cleared so that a
                // later return to the gender step starts from its layout position.
                AnimUtil.hide(chosen, 1000, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        girl.setEnabled(false);
                        boy.setEnabled(false);
                        boy.setVisibility(View.INVISIBLE);
                        boy.setClickable(false);

                        girl.setVisibility(View.INVISIBLE);
                        girl.setClickable(false);

                        ViewHelper.setTranslationX(chosen, 0);
                        ViewHelper.setTranslationY(chosen, 0);
                    }
                }).start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The icon that was not chosen shrinks to nothing over 500 ms while the chosen one
                // moves.
                PropertyValuesHolder state1 = PropertyValuesHolder.ofFloat("scaleX", 1, 0);
                PropertyValuesHolder state2 = PropertyValuesHolder.ofFloat("scaleY", 1, 0);
                ObjectAnimator.ofPropertyValuesHolder(boy.isSelected() ? girl : boy, state1, state2).setDuration(500).start();
            }
        });
        moveAnim.setStartDelay(300);
        moveAnim.setInterpolator(new OvershootInterpolator());
        moveAnim.start();
    }


    /**
     * 选择性别
     */
    private void showGenderChoices(final int delayed, final ResultCallback callback) {
        // Reopens touch input for the gender icons whatever the previous step left behind.
        inputLocked = false;
        final View sexTitle = getActivity().$(R.id.step_sex_title);
        final View sexTips = getActivity().$(R.id.step_sex_tips);
        final ImageView boy = (ImageView) getActivity().$(R.id.step_boy);
        final ImageView girl = (ImageView) getActivity().$(R.id.step_girl);
        getActivity().VISIBLE(boy);
        getActivity().VISIBLE(girl);
        // Resets to a known start: both titles parked one screen width to the right, and both
        // icons at zero scale, full alpha and no vertical shift. The delayed entry animation below
        // plays from this state.
        final int screenWidth = Utils.getScreenWidth(mContext);
        ViewHelper.setTranslationX(sexTitle, screenWidth);
        ViewHelper.setTranslationX(sexTips, screenWidth);
        ViewHelper.setTranslationY(boy, 0);
        ViewHelper.setTranslationY(girl, 0);
        ViewHelper.setScaleX(boy, 0);
        ViewHelper.setScaleX(girl, 0);
        ViewHelper.setScaleY(boy, 0);
        ViewHelper.setScaleY(girl, 0);
        ViewHelper.setAlpha(boy, 1);
        ViewHelper.setAlpha(girl, 1);
        // Each icon passes the other as freeView with a null callback, which re-enables both.
        View boyView = attachPressEffect(boy, girl, 1, null);
        // attachPressEffect returns its focus view, so the listener is set whenever the view was
        // found.
        if (boyView != null) {
            boyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setSelected(true);
                    girl.setSelected(false);
                    view.setEnabled(false);
                    boy.setImageResource(view.isSelected() ? R.drawable.boy_in : R.drawable.boy);
                    girl.setImageResource(R.drawable.girl);
                    // Disables the tapped icon so it can't report again until re-enabled. Result
                    // code 8 carries 1 for the boy; the girl's handler sends 2.
                    callback.onResult(8, 1);
                }
            });
        }
        View girlView = attachPressEffect(girl, boy, 1, null);
        if (girlView != null) {
            girlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setSelected(true);
                    boy.setSelected(false);
                    view.setEnabled(false);
                    girl.setImageResource(view.isSelected() ? R.drawable.girl_in : R.drawable.girl);
                    boy.setImageResource(R.drawable.boy);
                    callback.onResult(8, 2);
                }
            });
        }
        // Waits delayed ms on the decor view before the entry animation. Execute passes 500, while
        // the return from the state step passes 0.
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(sexTitle, "translationX", new float[]{screenWidth, 0});
                animator.setInterpolator(new OvershootInterpolator());
                animator.setDuration(800);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(sexTips, "translationX", new float[]{screenWidth, 0});
                animator2.setInterpolator(new OvershootInterpolator());
                animator2.setDuration(800);
                animator.start();
                animator2.start();

                // The same two holders drive both icons: the girl grows over 800 ms and the boy
                // over 600 ms, both with overshoot.
                PropertyValuesHolder state1 = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
                PropertyValuesHolder state2 = PropertyValuesHolder.ofFloat("scaleY", 0, 1);

                ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(girl, state1, state2);
                animator3.setInterpolator(new OvershootInterpolator());
                animator3.setDuration(800);

                ObjectAnimator animator4 = ObjectAnimator.ofPropertyValuesHolder(boy, state1, state2);
                animator4.setInterpolator(new OvershootInterpolator());
                animator4.setDuration(600);
                animator3.start();
                animator4.start();
            }
        }, delayed);
    }

    /**
     * Jerks the view 50 px to the left four times: one play plus three repeats of 100 ms, about
     * 400 ms in all. It then puts the translation back to 0 when the animation ends.
     */
    private void shakeView(View view) {
        final ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", new float[]{0, -50});
        anim.setDuration(100);
        anim.setRepeatCount(3);
        anim.start();
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewHelper.setTranslationX(view, 0);
            }
        });
    }

    /**
     * Saves the view's current screen position as its tag, then translates the view so its center
     * lands on (cX, cY). For example, a center at (300, 800) with target (540, 600) gives a
     * translation of (240, -200). The measured position already includes any existing translation.
     */
    private void moveViewToCenter(View view, int cX, int cY) {
        int[] local = new int[2];
        view.getLocationOnScreen(local);
        view.setTag(local);
        int cX2 = local[0] + view.getWidth() / 2;
        int cY2 = local[1] + view.getHeight() / 2;
        ViewHelper.setTranslationX(view, cX - cX2);
        ViewHelper.setTranslationY(view, cY - cY2);
    }

    /**
     * Carries moveView along a 180-degree arc on the left side to a point given by tplView's
     * horizontal center and by tplView's top minus half of moveView's height. This puts each state
     * button just above its label.
     */
    private void arcMoveView(View tplView, View moveView) {
        ArcAnimator animator = ArcAnimator.createArcAnimator(
                moveView, ViewCompat.getX(tplView) + tplView.getWidth() / 2,
                tplView.getY() - moveView.getHeight() / 2,
                180, Side.LEFT);
        animator.setDuration(600);
        animator.start();
    }

    /**
     * Arcs moveView toward the step_state_original view while shrinking it from 1 to 0 over the
     * same 600 ms. The listener is attached to the shrink, so it fires when the button has
     * vanished.
     */
    private void arcHideView(View moveView, AnimatorListenerAdapter listener) {
        ArcAnimator animator = ArcAnimator.createArcAnimator(moveView, getActivity().$(R.id.step_state_original), 180, Side.LEFT);
        animator.setDuration(600);
        animator.start();
        AnimUtil.toScale(moveView, 1, 0, 600, listener).start();
    }

    /**
     * Slides the view one screen width to the left in 400 ms and changes its text while it is off
     * screen. It then slides the view back in from the right with overshoot in another 400 ms,
     * about 800 ms in all.
     */
    private void slideInText(final TextView view, final String text) {
        final int screenWidth = Utils.getScreenWidth(mContext);
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(view, "translationX", new float[]{0, -screenWidth});
        transAnim.setDuration(400);
        transAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setText(text);
                ObjectAnimator transAnim = ObjectAnimator.ofFloat(view, "translationX", new float[]{screenWidth, 0});
                transAnim.setInterpolator(new OvershootInterpolator());
                transAnim.setDuration(400).start();
            }
        });
        transAnim.start();
    }

    /**
     * Sends the profile with request tag 5030. Skip and confirm stay disabled until a response of
     * any kind arrives. Event 1 is success; -400 and -100 show the network-error toast; any other
     * event shows the server message, or the fixed fallback text when that message is empty.
     */
    private void submitUserInfo(final UsersBean bean, final ResultCallback callback) {
        LogUtils.debug(bean.toString());
        getActivity().showProgressDialog("");
        getActivity().$(R.id.step_skip).setEnabled(false);
        getActivity().$(R.id.step_confirm).setEnabled(false);
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient mInstance, AldHttpRequest.ResponseMeta responseMeta,
                                     int detailedEvent, ALDResult mResult, String errorMsg) {
                getActivity().$(R.id.step_skip).setEnabled(true);
                getActivity().$(R.id.step_confirm).setEnabled(true);
                // Read before the event is checked. On success the object is cached as it is, but
                // ecn is stored only when it is not null.
                UsersBean user = (UsersBean) mResult.getObj();
                switch (detailedEvent) {
                    case 1:
                        //保存用户信息
                        SessionData sessionData = SessionData.getInstance(getActivity());
                        // On success, marks the profile as completed, caches the user and
                        // broadcasts login_ok_broadcast for other parts of the app to react to.
                        sessionData.setPerfectStatus(true);
                        CacheManager.getInstance().saveUserInfo(getActivity(), user);
                        if (user != null) {
                            sessionData.setCustom("ecn", user.ecn);
                        }
                        getActivity().showToast(R.string.registSuccess);
                        getActivity().sendBroadcast("login_ok_broadcast", 0, null);
                        getActivity().showProgressDialog("");
                        break;
                    case -400:
                    case -100:
                        getActivity().showToast(R.string.loadUserNetErroe);
                        break;
                    default:
                        getActivity().showToast(StringUtils.isEmpty(errorMsg) ? "请求错误" : errorMsg);
                        break;
                }
            }
        }, 5030, IndexHttpClient.class).HttpSetMyCenter(bean);
    }

    /**
     * 上传裁剪后的头像，成功后以头像地址回调1000
     */
    private void handleFrom(String path, final ResultCallback callback) {
        MediaBean mediaBean = new MediaBean();
        // Substring test on the file extension: "jpg" is contained and selects JPEG metadata,
        // while extensions such as "png" or "gif" are not contained and fall through to PNG.
        if ("image/jpg".contains(StorageUtils.getFileExtension(path))) {
            mediaBean.contentType = "image/jpg";
            mediaBean.extension = "jpg";
        } else {
            mediaBean.contentType = "image/png";
            mediaBean.extension = "png";
        }
        // Width and height are filled only when the image size can be read; otherwise they keep
        // the MediaBean defaults.
        Size size = BitmapUtils.getImageSize(path);
        if (size != null) {
            mediaBean.width = size.width;
            mediaBean.height = size.height;
        }
        mediaBean.type = "image";
        mediaBean.filePath = path;
        getActivity().showProgressDialog(R.string.uploadingAvatar);
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient mInstance, AldHttpRequest.ResponseMeta responseMeta,
                                     int detailedEvent, ALDResult mResult, String errorMsg) {
                // The upload dialog is dismissed on every response, whether it succeeded or not.
                getActivity().dismissProgressDialog();
                // Uses the attachment url, or the thumbnail when the url is empty. A non-1 event,
                // a missing object or two empty fields all end in the failure toast instead of
                // code 1000.
                AttachmentsBean attachments = detailedEvent == 1 ? (AttachmentsBean) mResult.getObj() : null;
                String avatar = attachments == null ? null
                        : StringUtils.isEmpty(attachments.url) ? attachments.thumbnail : attachments.url;
                if (StringUtils.isEmpty(avatar)) {
                    getActivity().showToast(R.string.uploadAvatarFailed);
                } else {
                    callback.onResult(1000, avatar);
                }
            }
        }, 2020, IndexHttpClient.class).uploadByte(mediaBean, 0, 0);
    }

    /**
     * Takes the state step back to the gender step. It hides the back button and height indicator,
     * then sets them GONE. All three state buttons arc back and shrink over 600 ms, but only the
     * baby button's end listener continues the chain: it restores the title texts, hides the state
     * panel and, once that is hidden, resets the buttons' scale and translation and reports 12.
     */
    private void showStateStep(ResultCallback callback) {
        final TextView sexTitle = (TextView) getActivity().$(R.id.step_sex_title);
        final TextView sexTips = (TextView) getActivity().$(R.id.step_sex_tips);

        final View slowView = getActivity().$(R.id.step_state_slow);
        final View badHealthyView = getActivity().$(R.id.step_state_bad_healthy);
        final View babyView = getActivity().$(R.id.step_state_baby);

        AnimUtil.hide(getActivity().$(R.id.step_back)).start();

        AnimUtil.hide(getActivity().$(R.id.step_show_height), 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getActivity().GONE(R.id.step_back);
                getActivity().GONE(R.id.step_show_height);
            }
        }).start();

        arcHideView(slowView, null);
        arcHideView(badHealthyView, null);
        arcHideView(babyView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sexTitle.setText("您的性别?");
                sexTips.setText("看清楚，别选错了哟");

                AnimUtil.hide(getActivity().$(R.id.step_state_view), 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        AnimUtil.resetScale(babyView);
                        AnimUtil.resetScale(badHealthyView);
                        AnimUtil.resetScale(slowView);

                        AnimUtil.resetTranslation(babyView);
                        AnimUtil.resetTranslation(badHealthyView);
                        AnimUtil.resetTranslation(slowView);
                        callback.onResult(12);
                    }
                }).start();

                // Called right after the panel hide starts, not when it ends, so the gender icons
                // grow in while the panel fades out.
                showGenderChoices(0, callback);
            }
        });
    }

    /**
     * 选中身高、体重
     */
    private void setupRuleViews() {
        VerticalRuleParentView myParentView = (VerticalRuleParentView) getActivity().$(R.id.step_vertical_parent_view);
        RuleView rule = (RuleView) getActivity().$(R.id.step_verical_rule);
        myParentView.bindRuleView(rule);
        rule.setOnPostionChangedListener(new RuleView.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(RuleView view, int postion) {
                getActivity().setText(R.id.step_height, postion + "");
            }
        });

        HorizontalRuleParentView horizontalParent = (HorizontalRuleParentView) getActivity().$(R.id.step_horizontal_view);
        RuleView horizontalRuleView = (RuleView) getActivity().$(R.id.step_horizontal_rule);
        horizontalParent.bindRuleView(horizontalRuleView);
        horizontalRuleView.setOnPostionChangedListener(new RuleView.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(RuleView view, int postion) {
                getActivity().setText(R.id.step_kg, postion + "");
            }
        });

    }

    /**
     * An empty nickname shows a toast and shakes the confirm button; otherwise the text is
     * reported with code 10. TextUtils.isEmpty checks only length, so a name of spaces passes.
     */
    private void checkNickname(ResultCallback callback) {
        TextView nicknameView = (TextView) getActivity().$(R.id.step_name);
        if (TextUtils.isEmpty(nicknameView.getText().toString())) {
            getActivity().showToast("请输入昵称～");
            shakeView(getActivity().$(R.id.step_confirm));
        } else {
            callback.onResult(10, nicknameView.getText().toString());
        }
    }

    //校验提交信息
    private void checkBodyMetrics(ResultCallback callback) {
        // Parses both texts. Any unparsable value leaves a zero, and if height fails to parse,
        // weight is never parsed. For example, "170" and "60" report code 9 with 170 and 60, while
        // an empty height with "60" ends with both still 0 and the toast asking for both values.
        View confirmButton = getActivity().$(R.id.step_confirm);
        TextView weigthView = (TextView) getActivity().$(R.id.step_kg);
        TextView heightView = (TextView) getActivity().$(R.id.step_height);

        int height = 0;
        int weight = 0;
        try {
            height = Integer.parseInt(heightView.getText().toString());
            weight = Integer.parseInt(weigthView.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (height > 0 && weight > 0) {
            callback.onResult(9, height, weight);
        } else if (height <= 0 && weight <= 0) {
            getActivity().showToast("请选择身高体重～");
            shakeView(confirmButton);
        } else if (height <= 0) {
            getActivity().showToast("请选择身高～");
            shakeView(confirmButton);
        } else {
            getActivity().showToast("请选择体重～");
            shakeView(confirmButton);
        }
    }

    /**
     * 性别选择完
     */
    private void onSexChosen(ResultCallback callback) {
        getActivity().hiddenKeybord();
        final TextView sexTitle = (TextView) getActivity().$(R.id.step_sex_title);
        final TextView sexTips = (TextView) getActivity().$(R.id.step_sex_tips);

        final View nameView = getActivity().$(R.id.step_name);
        final View lineView = getActivity().$(R.id.step_line);
        final View boy = getActivity().$(R.id.step_boy);
        // The tags 1 and 2 are read in the end listener below to pick the boy or girl image set.
        boy.setTag(1);
        final View girl = getActivity().$(R.id.step_girl);
        girl.setTag(2);

        // Uses the default duration. The underline shrink beside it takes 600 ms and sets both
        // views GONE when it ends.
        ObjectAnimator nameAnim = ObjectAnimator.ofFloat(nameView, "alpha", new float[]{1, 0});
        nameAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        nameAnim.start();

        ObjectAnimator lineAnim = ObjectAnimator.ofFloat(lineView, "scaleX", new float[]{1, 0});
        lineAnim.setDuration(600).start();
        lineAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                nameView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }
        });
        View chosenView = boy.isSelected() ? boy : girl;
        chosenView.setEnabled(false);

        PropertyValuesHolder state1 = PropertyValuesHolder.ofFloat("scaleX", 1, 0);
        PropertyValuesHolder state2 = PropertyValuesHolder.ofFloat("scaleY", 1, 0);
        PropertyValuesHolder state3 = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator sexAnim = ObjectAnimator.ofPropertyValuesHolder(chosenView, state1, state2, state3);
        sexAnim.setStartDelay(1000);
        sexAnim.start();
        sexAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                RoundedImageView chose = (RoundedImageView) (boy.isSelected() ? boy : girl);
                chose.setOval(false);
                chose.setBorderWidth(0);
                chose.setBorderColor(Color.WHITE);
                chose.setImageResource(boy.isSelected() ? R.drawable.step_boy : R.drawable.step_girl);
                // The tag picks the image family, 1 for the boy and 2 for the girl; a selected
                // icon gets the highlighted version.
                if ((Integer) chose.getTag() == 1) {
                    chose.setImageResource(chose.isSelected() ? R.drawable.boy_in : R.drawable.boy);
                } else {
                    chose.setImageResource(chose.isSelected() ? R.drawable.girl_in : R.drawable.girl);
                }

                // Clears the 30 dp upward shift that showHeightStep applies to the gender area.
                ViewHelper.setTranslationY(getActivity().$(R.id.step_sex_view), 0);
                ObjectAnimator animator = ObjectAnimator.ofFloat(sexTitle, "translationX", new float[]{ViewHelper.getTranslationX(sexTitle), 0});
                animator.setDuration(600);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(sexTips, "translationX", new float[]{ViewHelper.getTranslationX(sexTips), 0});
                animator2.setDuration(600);
                animator.setInterpolator(new OvershootInterpolator());
                animator2.setInterpolator(new OvershootInterpolator());
                animator.start();
                animator2.start();


                final View heightView = getActivity().$(R.id.step_height_view);
                getActivity().VISIBLE(heightView);
                ObjectAnimator heightAnim = ObjectAnimator.ofFloat(heightView, "alpha", new float[]{0, 1});
                heightAnim.setDuration(500);
                heightAnim.start();
                heightAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callback.onResult(5);
                    }
                });
            }
        });
    }

    /**
     * Moves from gender selection to nickname entry. It lifts the gender area by 30 dp, hides the
     * height panel and slides the title left and the tips right off screen. The chosen icon rises
     * near the top, grows to 1.1 and fades in; the press effect with the callback disables the
     * other icon, and a tap on the chosen icon reports 6. When the icon settles, the underline
     * grows, the name field fades in 600 ms later, and code 3 is reported right away without
     * waiting for that fade.
     */
    private void showHeightStep(ResultCallback callback) {
        inputLocked = false;
        final TextView sexTitle = (TextView) getActivity().$(R.id.step_sex_title);
        final TextView sexTips = (TextView) getActivity().$(R.id.step_sex_tips);

        final View boy = getActivity().$(R.id.step_boy);
        final View girl = getActivity().$(R.id.step_girl);

        final View nameView = getActivity().$(R.id.step_name);
        final View lineView = getActivity().$(R.id.step_line);

        ViewHelper.setTranslationY(getActivity().$(R.id.step_sex_view), -Utils.dip2px(getActivity(), 30));

        // The pivot sets the point from which the underline's scaleX grows. View.getMinimumWidth
        // exists only from API 16 (Jelly Bean), so older versions use the measured width.
        if (ApiUtils.isJellyBean()) {
            ViewHelper.setPivotX(lineView, lineView.getMinimumWidth());
        } else {
            ViewHelper.setPivotX(lineView, lineView.getWidth());
        }
        final View heightView = getActivity().$(R.id.step_height_view);
        AnimUtil.hide(heightView, 500, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getActivity().GONE(heightView);
            }
        }).start();
        int screenWidth = getActivity().getScreenWidth(getActivity());
        ObjectAnimator sexTitleAnim = ObjectAnimator.ofFloat(sexTitle, "translationX", 0, -screenWidth).setDuration(600);
        ObjectAnimator sexTipsAnim = ObjectAnimator.ofFloat(sexTips, "translationX", 0, screenWidth).setDuration(600);

        sexTitleAnim.setInterpolator(new AnticipateOvershootInterpolator());
        sexTipsAnim.setInterpolator(new AnticipateOvershootInterpolator());
        sexTitleAnim.start();
        sexTipsAnim.start();
        View chosenView = boy.isSelected() ? boy : girl;
        chosenView.setEnabled(true);
        // Scale 1.1 matches the size the icon grows to below, so a press shrinks it to 0.9 and
        // restores it to 1.1.
        attachPressEffect(chosenView, boy.isSelected() ? girl : boy, 1.1f, callback).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        inputLocked = false;
                        callback.onResult(6);
                    }
                }
        );
        getActivity().VISIBLE(chosenView);
        // Lifts the icon so its top sits 10 dp below its parent's top. With a top of 400 px and 10
        // dp converting to 30 px, the target translation is -370 px.
        int cY = -chosenView.getTop() + Utils.dip2px(getActivity(), 10);
        PropertyValuesHolder state0 = PropertyValuesHolder.ofFloat("translationY", ViewHelper.getTranslationY(chosenView), cY);
        PropertyValuesHolder state1 = PropertyValuesHolder.ofFloat("scaleX", 0, 1.1f);
        PropertyValuesHolder state2 = PropertyValuesHolder.ofFloat("scaleY", 0, 1.1f);
        PropertyValuesHolder state3 = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator sexAnim = ObjectAnimator.ofPropertyValuesHolder(chosenView, state0, state1, state2, state3);
        // The boy's entry takes 500 ms and the girl's 1000 ms, both after a 300 ms delay.
        sexAnim.setDuration(boy.isSelected() ? 500 : 1000);
        sexAnim.setStartDelay(300);
        sexAnim.start();
        sexAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getActivity().VISIBLE(lineView);
                nameView.setVisibility(View.INVISIBLE);
                ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(lineView, "scaleX", new float[]{0, 1});
                scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleAnim.setDuration(600).start();

                ObjectAnimator nameAnim = ObjectAnimator.ofFloat(nameView, "alpha", new float[]{0, 1});
                nameAnim.setStartDelay(600);
                nameAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        nameView.setVisibility(View.VISIBLE);
                    }
                });
                nameAnim.start();
                callback.onResult(3);
            }
        });
    }

    /**
     * Reopens the state step from the height and weight step. It hides skip, confirm and the
     * height panel and sets them GONE once hidden, then shows the height indicator. It slides both
     * titles to the state texts and shows the state panel, passing 500 to AnimUtil.show, then
     * reports 4 when that animation ends.
     */
    private void showStateIntro(ResultCallback callback) {
        inputLocked = false;
        final TextView sexTitle = (TextView) getActivity().$(R.id.step_sex_title);
        final TextView sexTips = (TextView) getActivity().$(R.id.step_sex_tips);
        final View skip = getActivity().$(R.id.step_skip);
        final View stateView = getActivity().$(R.id.step_state_view);

        AnimUtil.hide(skip, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getActivity().GONE(skip);
            }
        }).start();

        AnimUtil.hide(getActivity().$(R.id.step_confirm)).start();

        AnimUtil.hide(getActivity().$(R.id.step_height_view), 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getActivity().GONE(R.id.step_height_view);
                getActivity().GONE(R.id.step_confirm);
            }
        }).start();

        AnimUtil.show(getActivity().$(R.id.step_show_height)).start();

        slideInText(sexTitle, "您的当前状态?");
        slideInText(sexTips, "每个阶段都值得被重视");
        AnimUtil.show(stateView, 500, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onResult(4);
            }
        }).start();
    }

    /**
     * 显示选择身高体重等结果
     */
    private void showStateResult(ResultCallback callback) {
        final TextView sexTitle = (TextView) getActivity().$(R.id.step_sex_title);
        final TextView sexTips = (TextView) getActivity().$(R.id.step_sex_tips);

        final View skip = getActivity().$(R.id.step_skip);
        final View heightView = getActivity().$(R.id.step_height_view);

        final VerticalRuleParentView verticalRuleParentView = (VerticalRuleParentView) getActivity().$(R.id.step_vertical_parent_view);
        final HorizontalRuleParentView horizontalRuleParentView = (HorizontalRuleParentView) getActivity().$(R.id.step_horizontal_view);

        slideInText(sexTitle, "您的身高和体重?");
        slideInText(sexTips, "实事求是是中华名族的传统美德");

        AnimUtil.show(skip).start();

        AnimUtil.show(getActivity().$(R.id.step_confirm)).start();
        AnimUtil.hide(getActivity().$(R.id.step_show_height)).start();

        View slowView = getActivity().$(R.id.step_state_slow);
        View badHealthyView = getActivity().$(R.id.step_state_bad_healthy);
        View babyView = getActivity().$(R.id.step_state_baby);

        // Takes the first selected button in the order slow, bad-healthy, baby, with baby as the
        // fallback. The check below then tells whether any button was selected at all. If only
        // baby is selected, baby goes to the animated branch; if none is selected, baby's false
        // state goes to the plain branch.
        final View selected = slowView.isSelected() ? slowView :
                badHealthyView.isSelected() ? badHealthyView : babyView;

        if (!selected.isSelected()) {
            AnimUtil.hide(getActivity().$(R.id.step_state_view)).start();
            AnimUtil.show(heightView, 500, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    verticalRuleParentView.setCurrentValue(160);
                    horizontalRuleParentView.setCurrentValue(50);
                    callback.onResult(2);
                }
            }).start();
        } else {
            // The selected button grows from 1 to 1.5 over 300 ms while its alpha is set to 0 as
            // the growth starts. Then the panel is swapped for the height panel.
            AnimUtil.toScale(selected, 1, 1.5f, 300, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    AnimUtil.toAlpha(selected, 1, 0, 0, null).start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    AnimUtil.hide(getActivity().$(R.id.step_state_view)).start();
                    AnimUtil.show(heightView, 500, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Restores the button's scale and alpha after it is out of sight, so
                            // it looks normal if the state panel is shown again.
                            AnimUtil.resetScale(selected);
                            ViewHelper.setAlpha(selected, 1);
                            verticalRuleParentView.setCurrentValue(160);
                            horizontalRuleParentView.setCurrentValue(50);
                            callback.onResult(2);
                        }
                    }).start();
                }
            }).start();
        }
    }

    /**
     * Runs the step for func with the given callback. Code 1000 expects an image path in param[0]
     * and code 7 expects a UsersBean there; the other codes ignore param. Codes with no case, such
     * as 6 and 8, which appear only as callback results, do nothing. The return value is null in
     * every case.
     */
    @Override
    public <T> T Execute(int func, ResultCallback callback, Object... param) {
        T result = null;
        switch (func) {
            case 1:
                playIntroAnimation();
                break;
            case 0:
                showGenderChoices(500, callback);
                break;
            case 2:
                showStateResult(callback);
                break;
            case 3:
                showHeightStep(callback);
                break;
            case 4:
                showStateIntro(callback);
                break;
            case 5:
                onSexChosen(callback);
                break;
            case 1000:
                handleFrom((String) param[0], callback);
                break;
            case 7:
                //提交用户信息
                submitUserInfo((UsersBean) param[0], callback);
                break;
            case 9:
                checkBodyMetrics(callback);
                break;
            case 10:
                checkNickname(callback);
                break;
            case 11:
                setupRuleViews();
                break;
            case 12:
                showStateStep(callback);
                break;
        }
        return result;
    }

    /**
     * Receives clicks from the three state buttons registered in playIntroAnimation and passes
     * them on to the hosting activity. That activity has to be a RegisterStepActivity, or the cast
     * throws.
     */
    @Override
    public void onClick(View v) {
        ((RegisterStepActivity) getActivity()).onClick(v);
    }
}
