/*
 * Runs one video call for its host activity: setup either dials the peer or rings for an incoming
 * call, and the buttons and Hyphenate call-state events then drive the screen until the call ends.
 * Calls into the call manager go through messages to a handler on a private background thread,
 * while view changes are posted back to the UI thread. Execute must get code -102 first, because
 * setupCall creates the audio manager, the call id and the layout params that later steps use.
 * When the call ends, finishCall records a text message that sums up the call and leaves the
 * screen, and cleanup releases the sound and the handler thread.
 */
package com.dalroro.healthy.view.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.easemob.EasemobManager;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.CommonsUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.media.EMLocalSurfaceView;
import com.hyphenate.media.EMOppositeSurfaceView;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.NetUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VideoCall extends BasePresenter implements View.OnClickListener,EMCallStateChangeListener{

	/**
	 * Walks up the superclass chain from the activity's own class, stopping at Activity, and
	 * returns true as soon as a class equals the target. A subclass of the target therefore also
	 * counts as a match. The activity must not be null.
	 */
	public static boolean isActivityOf(Activity activity, Class<? extends Activity> targetClass) {
        Class current = activity.getClass();
        while (current != Activity.class) {
            if (current == targetClass) {
                return true;
            }
            current = current.getSuperclass();
        }
        return false;
    }
	/**
	 * 打电话
	 */
	protected final int MSG_MAKE_CALL = 0;
	/**
	 * Codes carried in msg.what to the background handler created in the constructor.
	 */
	protected final int MSG_ACCEPT = 1;
	protected final int MSG_ANSWER = 2;
	protected final int MSG_REJECT = 3;
	protected final int MSG_HANGUP = 4;
	protected final int MSG_RELEASE = 5;
	protected final int MSG_SWITCH_CAMERA = 6;

	/**
	 * Bound to handlerThread's looper, so every call-manager request sent through it runs off the
	 * UI thread and in the order it was sent.
	 */
	protected Handler handler;
	protected int ringSoundId;
	/**
	 * Id of the looping outgoing ring stream. -1 means nothing has played; playRingSound can also
	 * return 0 when the sound is not loaded yet, which is why the load listener checks for a value
	 * of 0 or less.
	 */
	protected int streamId=-1;
	protected String peerName;
	/**
	 * A new random UUID is made on each setupCall and becomes the message id of the summary that
	 * finishCall records.
	 */
	protected String callId;
	protected Ringtone ringtone;
	protected AudioManager audioManager;
	protected SoundPool soundPool; // 播放铃声的
	/**
	 * Chooses the answer path (true) or the dialing path (false) in setupCall, MSG_ANSWER and
	 * finishCall.
	 */
	protected boolean incoming;
	/**
	 * Set only when the ACCEPTED state arrives; pausing and resuming video and swapping the
	 * surfaces by tapping them all wait for it.
	 */
	protected boolean callConnected;

	/**
	 * After swapVideoViews, true means the local view is the small preview and the opposite view
	 * is full screen; false means the reverse.
	 */
	protected boolean swapped;
	/**
	 * Starts as CANCED and is moved by rejects, ACCEPTED and the disconnect error;
	 * createStatusBody turns it into the summary text.
	 */
	protected CallStatus callStatus = CallStatus.CANCED;
	/**
	 * Set when the user taps answer or answerCall succeeds, and read on disconnect to tell an
	 * ended call apart from one that was never answered.
	 */
	protected boolean answered = false;
	/**
	 * Set by the local hang-up button, so the disconnect handler does not show the "other party
	 * hung up" text.
	 */
	protected boolean hungUp = false;

	enum CallStatus {
		CANCED, NORMAL, REFUESD, BEREFUESD, UNANSWERED, OFFLINE, NORESPONSE, BUSY, VERSION_NOT_SAME
	}

	HandlerThread handlerThread;
	/**
	 * Starts the handler thread before building the handler, because Handler needs that thread's
	 * looper to be ready.
	 */
	public VideoCall(BaseActivity a) {
		super(a);
		handlerThread = new HandlerThread("callHandlerThread");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				EMLog.d("EMCallManager CallActivity",
						"handleMessage ---enter--- msg.what:" + msg.what);
				switch (msg.what) {
				// Starts the ring, places the call and then arms a 50 s timeout (50 * 1000 = 50000
				// ms) that hangs up if nothing arrives to cancel it.
				case MSG_MAKE_CALL:
					try {
						streamId = playRingSound();// 播放铃声
						// Within this case msg.what is always MSG_MAKE_CALL, so the video-call
						// branch is the one taken.
						if (msg.what == MSG_MAKE_CALL) {
							EMClient.getInstance().callManager()
									.makeVideoCall(peerName);
						} else {
							EMClient.getInstance().callManager()
									.makeVoiceCall(peerName);
						}
						// The old timeout is removed before the new one is posted, so only one is
						// ever pending.
						handler.removeCallbacks(timeoutTask);
						handler.postDelayed(timeoutTask, 50 * 1000);
					} catch (EMServiceNotReadyException e) {
						e.printStackTrace();
						// finishCall touches views, so it has to run on the UI thread and not on
						// this handler thread.
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								getActivity().showToast(
										R.string.Is_not_yet_connected_to_the_server);
								finishCall();
							}
						});
					}
					// 无 break，继续执行下面的接听处理
				case MSG_ANSWER:
					// An outgoing call falls through to here with incoming false, so only the
					// ringtone check runs.
					if (ringtone != null)
						ringtone.stop();
					if (incoming) {
						try {
							if (!NetUtils.hasDataConnection(mContext)) {
                                 getActivity().runOnUiThread(new Runnable() {
									 @Override
									 public void run() {

									 }
								 });

								// With no data connection, this throws on purpose so the catch
								// below ends the call the same way an answerCall failure does.
								throw new Exception();
							}
							EMClient.getInstance().callManager().answerCall();
							answered = true;

						} catch (Exception e1) {
							e1.printStackTrace();
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									finishCall();
								}
							});
							// Returning skips the exit log line and ends the message here.
							return;
						}

					}

					break;
				case MSG_REJECT:
					if (ringtone != null)
						ringtone.stop();
					try {
						EMClient.getInstance().callManager().rejectCall();
					} catch (Exception e) {
						e.printStackTrace();
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								finishCall();
							}
						});
					}
					// The status is set to refused even when rejectCall throws.
					callStatus = CallStatus.REFUESD;

					break;
				case MSG_HANGUP:
					// The outgoing ring is stopped before ending the call; if nothing ever played,
					// streamId is -1.
					if (soundPool != null) {
						soundPool.stop(streamId);
					}
					try {
						EMClient.getInstance().callManager().endCall();
					} catch (Exception e) {
						e.printStackTrace();
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								finishCall();
							}
						});
					}

					break;
				case MSG_SWITCH_CAMERA:
					EMClient.getInstance().callManager().switchCamera();
					break;
				// Ends the call while ignoring any error, drops the pending timeout and queued
				// requests, then quits the looper; once it has quit, messages sent to this handler
				// are no longer handled.
				case MSG_RELEASE:
					try {
                        EMClient.getInstance().callManager().endCall();
					} catch (Exception e) {
					}
					handler.removeCallbacks(timeoutTask);
					handler.removeMessages(MSG_MAKE_CALL);
					handler.removeMessages(MSG_ANSWER);
					handler.removeMessages(MSG_REJECT);
					handler.removeMessages(MSG_HANGUP);

					handlerThread.quit();
				}
				EMLog.d("EMCallManager CallActivity",
						"handleMessage ---exit--- msg.what:" + msg.what);
			}
		};
	}
	/**
	 * Codes: -102 sets up the call from params[0] (a String peer name) and params[1] (a Boolean
	 * incoming flag); 1 resumes and 3 pauses video; 4 cleans up; 5 hangs up. Params of the wrong
	 * type throw ClassCastException. The result is always null.
	 */
	@Override
		public <T> T Execute(int actionCode, ResultCallback successCallback,
			Object... params) {
		switch (actionCode) {
		case -102:
             peerName = (String) params[0];
             incoming = (Boolean) params[1];
             setupCall();
			break;
		case 1:
              resumeIfConnected();
			break;
		case 3:
              pauseIfConnected();
			break;
		case 4:
			cleanup();
			break;
		case 5:
			hangUp();
			break;
		default:
			break;
		}
		return null;
	}

	public void resumeIfConnected() {
		if (callConnected)
			EMClient.getInstance().callManager().resumeVideoTransfer();
	}
	/**
	 * Scans the activity list from the top down and collects every activity above the first one
	 * that matches backClass. If none matches, backClass is opened first. The collected activities
	 * are then finished and removed from the list. Example: with [MainTab, A, Call] and
	 * MainTabActivity, Call and A close. With no match, every listed activity closes. The result
	 * is true whenever backClass is not null.
	 */
	public boolean backToActivity(Class<? extends Activity> backClass) {
		List<Activity> allView = BaseActivity.getViewManager();
		boolean backed = false;
		if (backClass != null) {
			int count = allView.size();
			ArrayList<Activity> downViews = new ArrayList<Activity>();
			for (int i = count-1; i >=0; i--) {
				Activity view2 = allView.get(i);
                if (isActivityOf(view2, backClass)) {
                	backed = true;
                	break;
                }
				downViews.add(view2);
			}
			if(!backed){
				IntentHelper.openClass(mContext, backClass);
			}
			for (Activity view : downViews) {
                view.finish();
                allView.remove(view);
			}
			return true;
		}
		return false;
	}
	public void pauseIfConnected(){
		if (callConnected) {
			EMClient.getInstance().callManager().pauseVideoTransfer();
		}
	}
	/**
	 * Needs setupCall to have run first, because audioManager is only assigned there. The listener
	 * is removed before the handler quits, so no later state change can post work to a thread that
	 * is stopping.
	 */
	public void cleanup() {
		EasemobManager.getInstance().inCall = false;
		if (soundPool != null)
			soundPool.release();
		if (ringtone != null && ringtone.isPlaying())
			ringtone.stop();

		// 恢复麦克风状态
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setMicrophoneMute(false);

		EMClient.getInstance().callManager().removeCallStateChangeListener(this);

		quitHandler();
	}
	/**
	 * Builds a text message as sent, for outgoing calls, or as received, for incoming ones, marks
	 * it with is_video_call and status SUCCESS, and hands it to VideoCallActivity. The screen is
	 * then left either by returning to MainTabActivity with a sticky broadcast, when the intent
	 * extra "key6" is true, or by finishing the activity. It must run on the UI thread.
	 */
	protected void finishCall() {
		EMMessage callMsg;
		if (!incoming) {// call out
			callMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
			callMsg.setReceipt(peerName);
		} else {
			callMsg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			callMsg.setFrom(peerName);
		}
		callMsg.addBody(createStatusBody());
		callMsg.setAttribute("is_video_call", true);
		callMsg.setMsgId(callId);
		callMsg.setStatus(EMMessage.Status.SUCCESS);
		if(getActivity() instanceof  VideoCallActivity){
			((VideoCallActivity) getActivity()).sendCallMessage(callMsg, false);
		}
		boolean fromMainTab = getActivity().getIntent().getBooleanExtra("key6",
				false);
		// Both surfaces are hidden before the activity closes or the stack is unwound.
		$(R.id.local_surface).setVisibility(View.INVISIBLE);
		$(R.id.opposite_surface).setVisibility(View.INVISIBLE);
		if (fromMainTab) {
			getActivity().sendStickyBroadcast(new Intent("MainTabBrocast"));
			backToActivity(MainTabActivity.class);
		} else {
			getActivity().finish();
		}
		getActivity().overridePendingTransition(0,R.anim.zoom_exit);
	}

	/**
	 * 设置通话状态的body
	 */
	private EMTextMessageBody createStatusBody() {
		EMTextMessageBody body = null;

		String callDuration = getActivity().getString(R.string.call_duration);
		String refused = getActivity().getString(R.string.Refused);
		String pleaseRefused = getActivity().getString(
				R.string.The_other_party_has_refused_to);
		String isNotOnLine = getActivity().getString(
				R.string.The_other_is_not_online);
		String isOnTelePhone = getActivity().getString(
				R.string.The_other_is_on_the_phone);
		String isNoAnswer = getActivity().getString(
				R.string.The_other_party_did_not_answer);
		String notAnswered = getActivity().getString(R.string.did_not_answer);
		String cancelled = getActivity().getString(R.string.Has_been_cancelled);
		String descStr;

		switch (callStatus) {
		case NORMAL:
			descStr = ((Chronometer) $(R.id.chronometer)).getText().toString();
			body = new EMTextMessageBody(callDuration + descStr);
			break;
		case REFUESD:
			descStr = refused;
			body = new EMTextMessageBody(descStr);
			break;
		case BEREFUESD:
			descStr = pleaseRefused;
			body = new EMTextMessageBody(descStr);
			break;
		case OFFLINE:
			descStr = isNotOnLine;
			body = new EMTextMessageBody(descStr);
			break;
		case BUSY:
			descStr = isOnTelePhone;
			body = new EMTextMessageBody(descStr);
			break;
		case NORESPONSE:
			descStr = isNoAnswer;
			body = new EMTextMessageBody(descStr);
			break;
		case UNANSWERED:
			descStr = notAnswered;
			body = new EMTextMessageBody(descStr);
			break;
		case CANCED:
			descStr = cancelled;
			body = new EMTextMessageBody(descStr);
			break;
		case VERSION_NOT_SAME:
             descStr = getActivity().getString(R.string.call_version_inconsistent);
             body = new EMTextMessageBody(descStr);
			break;
		default:
			descStr = cancelled;
			body = new EMTextMessageBody(descStr);
			break;
		}

		return body;
	}

	/**
	 * Queues endCall on the background thread, then closes the screen at once without waiting for
	 * the disconnect event; it must be called on the UI thread.
	 */
	protected void hangUp() {
		handler.sendEmptyMessage(MSG_HANGUP);
		finishCall();
	}

	protected void quitHandler() {
		handler.sendEmptyMessage(MSG_RELEASE);
	}

	/**
	 * Puts audio into ringtone mode on the earpiece and loops ringSoundId forever (loop -1) at
	 * volume 0.3 on both channels, priority 1, rate 1. SoundPool.play returns 0 when it cannot
	 * play, for example before loading has finished; an exception gives -1.
	 */
	protected int playRingSound() {
		int streamId = -1;
		try {

			audioManager.setMode(AudioManager.MODE_RINGTONE);
			audioManager.setSpeakerphoneOn(false);
			streamId = soundPool.play(ringSoundId, 0.3f, 0.3f, 1, -1, 1);
		} catch (Exception e) {
		    streamId = -1;
		}
		return streamId;
	}

	/**
	 * Used both when the answer button is tapped and when the ACCEPTED state arrives, so the call
	 * audio goes to the speaker in communication mode.
	 */
	protected void enableSpeaker() {
		try {

			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
			}
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

    /**
     * Posted on the background handler by MSG_MAKE_CALL and removed by ACCEPTED, DISCONNNECTED and
     * MSG_RELEASE; if it ever runs, it queues a hang-up.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_HANGUP);
        }
    };

	/**
	 * Both are built in setupCall and swapped between the two surfaces by swapVideoViews.
	 */
	protected RelativeLayout.LayoutParams fullScreenParams;
	protected RelativeLayout.LayoutParams smallScreenParams;
	@SuppressWarnings("deprecation")
	private void setupCall() {
		audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		callId = UUID.randomUUID().toString();

		int statusBarHeight = CommonsUtils.getStatusBarHeight(mContext);
		int deltaMargin = mContext.getResources().getDimensionPixelOffset(
				R.dimen.padding15);

		int smallHeight = mContext.getResources().getDimensionPixelOffset(
				R.dimen.small_video_height);
		int smallWidth = mContext.getResources().getDimensionPixelOffset(
				R.dimen.small_video_width);

		fullScreenParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		smallScreenParams = new RelativeLayout.LayoutParams(smallWidth,
				smallHeight);
		smallScreenParams.rightMargin = deltaMargin;
		smallScreenParams.topMargin = deltaMargin;
		if (ApiUtils.isLolinpop()) {
			smallScreenParams.topMargin += statusBarHeight;
		}
		smallScreenParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		smallScreenParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        
        getActivity().addClickEffect(R.id.btn_switch_camera,this);
        getActivity().addClickEffect(R.id.btn_refuse_call, this);
        getActivity().addClickEffect(R.id.btn_answer_call, this);
        getActivity().addClickEffect(R.id.btn_hangup_call, this);
        
        EMClient.getInstance().callManager().addCallStateChangeListener(this);
        
		((EMOppositeSurfaceView) $(R.id.opposite_surface))
				.setZOrderMediaOverlay(true);
		((EMOppositeSurfaceView) $(R.id.opposite_surface))
				.setZOrderOnTop(true);
		$(R.id.local_surface).setOnClickListener(this);
		$(R.id.opposite_surface).setOnClickListener(this);
		// The local preview starts out disabled; swapVideoViews later enables only whichever view
		// is the small one.
		$(R.id.local_surface).setEnabled(false);
		EMClient.getInstance().callManager().addCallStateChangeListener(this);
		$(R.id.layout_video_call_request).setVisibility(View.VISIBLE);
		// Outgoing: the ring sound loads asynchronously while MSG_MAKE_CALL is sent at once, so
		// the load listener starts the ring if the first attempt came too early. Only the hang-up
		// button is shown, labelled cancel.
		if (!incoming) {
			soundPool = createSoundPool();
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool sp, int sampleId, int status) {
					// The call is placed at once; the ring starts here if it could not play
					// before its sound was loaded.
					if (status == 0 && streamId <= 0 && !callConnected)
						streamId = playRingSound();
				}
			});
			ringSoundId = soundPool.load(mContext, R.raw.em_outgoing, 1);
			VISIBLE(R.id.layout_hangup);
			GONE(R.id.layout_refuse);
			GONE(R.id.layout_answer);
			getActivity().setText(R.id.hangup_text, getActivity().getString(R.string.cancel));
			getActivity().setText(R.id.call_state, getActivity()
					.getString(R.string.Are_connected_to_each_other));
			EMClient.getInstance()
					.callManager()
					.setSurfaceView((EMLocalSurfaceView) $(R.id.local_surface),
							(EMOppositeSurfaceView) $(R.id.opposite_surface));
			handler.sendEmptyMessage(MSG_MAKE_CALL);
		} else {// incoming call
			// Incoming: the system's default ringtone plays on the speaker and the local preview
			// stays hidden until the user answers or refuses.
			Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			audioManager.setMode(AudioManager.MODE_RINGTONE);
			audioManager.setSpeakerphoneOn(true);
			ringtone = RingtoneManager.getRingtone(mContext, ring);
			ringtone.play();

			$(R.id.local_surface).setVisibility(View.INVISIBLE);
			getActivity().setText(R.id.hangup_text, getActivity().getString(R.string.cancel));
			getActivity().setText(R.id.call_state,
					getActivity().getString(R.string.coming_video_call));
			EMClient.getInstance()
					.callManager()
					.setSurfaceView((EMLocalSurfaceView) $(R.id.local_surface),
							(EMOppositeSurfaceView) $(R.id.opposite_surface));

		}
	}
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private SoundPool createSoundPool() {
        if (ApiUtils.isLolinpop()) {
    		AudioAttributes audioAttrib = new AudioAttributes.Builder()
    				.setUsage(AudioAttributes.USAGE_MEDIA)
    				.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
    				.build();
    		SoundPool.Builder builder = new SoundPool.Builder();
    		builder.setAudioAttributes(audioAttrib).setMaxStreams(1);
    		SoundPool sp = builder.build();
    		return sp;
        }else{
        	return new SoundPool(1, AudioManager.STREAM_RING, 0);
        }
	}
	@Override
	public void onCallStateChanged(final CallState callState, final CallError error) {

		switch (callState) {
		case CONNECTING: // 正在连接对方
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					((TextView) $(R.id.call_state))
							.setText(R.string.Are_connected_to_each_other);
					// 1.5 s after connecting starts, a text message marked is_video_call is sent
					// to the peer through the host activity.
					$(R.id.call_state).postDelayed(new Runnable() {

						@Override
						public void run() {

							EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
							msg.addBody(new EMTextMessageBody("发起了视频通话"));
							msg.setReceipt(peerName);
							msg.setAttribute("is_video_call", true);// 标识此消息为音视频通话呼叫消息
							if(getActivity() instanceof VideoCallActivity){
								((VideoCallActivity) getActivity()).sendCallMessage(msg, true);
							}

						}
					}, 1500);
				}
			});
			break;
		case CONNECTED: // 双方已经建立连接
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					((TextView) $(R.id.call_state))
							.setText(R.string.have_connected_with);
				}
			});
			break;

		case ACCEPTED: // 电话接通成功
			// Stops the timeout and ringing, switches to the speaker, starts the chronometer from
			// now and marks the call NORMAL. Only outgoing calls hide the request panel here,
			// because the answer click already hid it for incoming calls.
			handler.removeCallbacks(timeoutTask);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (soundPool != null)
							soundPool.stop(streamId);

					} catch (Exception e) {
					}
					enableSpeaker();
					callConnected = true;
					Chronometer chronometer = (Chronometer) $(R.id.chronometer);
					chronometer.setVisibility(View.VISIBLE);
					chronometer.setBase(SystemClock.elapsedRealtime());
					// 开始记时
					chronometer.start();
					((TextView) $(R.id.call_state)).setText(R.string.In_the_call);
					callStatus = CallStatus.NORMAL;
					if (!incoming)
						hideRequestPanel();
					getActivity().setText(R.id.hangup_text, getActivity().getString(R.string.hang_up));
				
				}
			});
			break;

		case NETWORK_UNSTABLE:
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					VISIBLE(R.id.tv_network_status);
					// ERROR_NO_DATA gets its own banner text; every other error shows the general
					// unstable-network message.
					if (error == CallError.ERROR_NO_DATA) {
						((TextView) $(R.id.tv_network_status))
								.setText(R.string.no_call_data);
					} else {
						((TextView) $(R.id.tv_network_status))
								.setText(R.string.network_unstable);
					}

				}
			});
			break;
		case NETWORK_NORMAL:
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GONE(R.id.tv_network_status);
				}
			});
			break;

		case DISCONNNECTED: // 电话断了
			// Sorts the error into a callStatus and a state text, then closes the screen after 200
			// ms with an 800 ms fade. ERROR_TRANSPORT changes only the text and leaves callStatus
			// as it was.
			handler.removeCallbacks(timeoutTask);
			getActivity().runOnUiThread(new Runnable() {
				private void postDelayedCloseMsg() {

					$(R.id.root_layout).postDelayed(new Runnable() {

						@Override
						public void run() {
							finishCall();
							Animation animation = new AlphaAnimation(1.0f, 0.0f);
							animation.setDuration(800);
							$(R.id.root_layout).startAnimation(animation);
						}
					}, 200);
				}

				@Override
				public void run() {
					Chronometer chronometer = (Chronometer) $(R.id.chronometer);
					chronometer.stop();
					String st1 = getActivity().getString(R.string.The_other_party_refused_to_accept);
					String st2 = getActivity().getString(R.string.Connection_failure);
					String st3 = getActivity().getString(R.string.The_other_party_is_not_online);
					String st4 = getActivity().getString(R.string.The_other_is_on_the_phone_please);
					String st5 = getActivity().getString(R.string.The_other_party_did_not_answer);
					String st6 = getActivity().getString(R.string.hang_up);
					String st7 = getActivity().getString(R.string.The_other_is_hang_up);
					String st8 = getActivity().getString(R.string.did_not_answer);
					String st9 = getActivity().getString(R.string.Has_been_cancelled);

					if (error == CallError.REJECTED) {
						callStatus = CallStatus.BEREFUESD;
						((TextView) $(R.id.call_state)).setText(st1);
					} else if (error == CallError.ERROR_TRANSPORT) {
						((TextView) $(R.id.call_state)).setText(st2);
					} else if (error == CallError.ERROR_UNAVAILABLE) {
						callStatus = CallStatus.OFFLINE;

						((TextView) $(R.id.call_state)).setText(st3);
					} else if (error == CallError.ERROR_BUSY) {
						callStatus = CallStatus.BUSY;
						((TextView) $(R.id.call_state)).setText(st4);
					} else if (error == CallError.ERROR_NORESPONSE) {
						callStatus = CallStatus.NORESPONSE;
						((TextView) $(R.id.call_state)).setText(st5);
					} else if (error == CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED
							|| error == CallError.ERROR_REMOTE_SDK_VERSION_OUTDATED) {
						callStatus = CallStatus.VERSION_NOT_SAME;
						((TextView) $(R.id.call_state)).setText(R.string.call_version_inconsistent);
					} else {
						// Any other error: an answered call counts as NORMAL; an unanswered
						// incoming call counts as UNANSWERED; an outgoing call counts as cancelled
						// unless ACCEPTED had already made it NORMAL, in which case the hang-up
						// text is shown.
						if (answered) {
							callStatus = CallStatus.NORMAL;
							if (!hungUp)
								((TextView) $(R.id.call_state)).setText(st7);
						} else {

							if (incoming) {
								callStatus = CallStatus.UNANSWERED;
								((TextView) $(R.id.call_state)).setText(st8);
							} else {
								if (callStatus != CallStatus.NORMAL) {
									callStatus = CallStatus.CANCED;
									((TextView) $(R.id.call_state)).setText(st9);
								} else {
									((TextView) $(R.id.call_state)).setText(st6);
								}
							}
						}

					}
					postDelayedCloseMsg();
				}
			});
			break;

		default:
			break;
		}

	}



	/**
	 * Each button disables itself before queuing its request, so repeated taps do not send it
	 * twice. Hang-up only queues endCall; the screen closes when the disconnect event arrives.
	 * Taps on either surface swap them only once the call is connected.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_refuse_call) { // 拒绝接听
			$(R.id.btn_refuse_call).setEnabled(false);
			handler.sendEmptyMessage(MSG_REJECT);
		}
		if (v.getId() == R.id.btn_answer_call) { // 接听通话

			$(R.id.btn_answer_call).setEnabled(false);
			enableSpeaker();
			if (ringtone != null)
				ringtone.stop();
			((TextView) $(R.id.call_state)).setText("answering...");
			handler.sendEmptyMessage(MSG_ANSWER);
			// answered is set before MSG_ANSWER is handled, so a disconnect in between is still
			// treated as an answered call.
			answered = true;
			hideRequestPanel();
			GONE(R.id.layout_answer);
			GONE(R.id.layout_refuse);
			VISIBLE(R.id.layout_hangup);
			getActivity().setText(R.id.hangup_text, getActivity().getString(R.string.hang_up));


		}
		if (v.getId() == R.id.btn_hangup_call) {
			$(R.id.btn_hangup_call).setEnabled(false);
			Chronometer chronometer = (Chronometer) $(R.id.chronometer);
			chronometer.stop();
			hungUp = true;
			((TextView) $(R.id.call_state)).setText(getActivity().getString(
					R.string.hanging_up));
			handler.sendEmptyMessage(MSG_HANGUP);

		}
		if (v.getId() == R.id.btn_switch_camera) {
			handler.sendEmptyMessage(MSG_SWITCH_CAMERA);
		} else if (v.getId() == R.id.local_surface
				|| v.getId() == R.id.opposite_surface) {
			if (callConnected) {
				swapVideoViews();
			}
			return;
		}
	}

	/**
	 * Fades the request panel out over 150 ms. Its start triggers the first surface swap, which
	 * makes the local view the small preview, and its end hides the panel and fades the
	 * switch-camera button in.
	 */
	private void hideRequestPanel() {
		ObjectAnimator animator = ObjectAnimator
				.ofFloat($(R.id.layout_video_call_request), "alpha", 1.0f, 0.0f)
				.setDuration(150);
		//"alpha"的属性,使得view显示和隐藏
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation1) {
				super.onAnimationEnd(animation1);
				$(R.id.layout_video_call_request).setVisibility(View.INVISIBLE);
				VISIBLE(R.id.btn_switch_camera);
				ObjectAnimator
						.ofFloat($(R.id.btn_switch_camera), "alpha", 0.0f, 1.0f)
						.setDuration(150).start();
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				swapVideoViews();
			}
		});
		animator.start();
	}

	/**
	 * Pauses video, hides the two surfaces and detaches them along with the content view, then
	 * re-adds them with swapped params and z-order so the small one is drawn on top; content is
	 * re-added last so it stays above both. Only the small view is left enabled, for the next tap.
	 * Video resumes and the surfaces reappear 100 ms later.
	 */
	private void swapVideoViews(){

		EMClient.getInstance().callManager().pauseVideoTransfer();
		RelativeLayout rlRoot = (RelativeLayout) $(R.id.root_layout);
		final SurfaceView localView = (SurfaceView) $(R.id.local_surface);
		final SurfaceView oppositeView = (SurfaceView) $(R.id.opposite_surface);
		View ll =(View) $(R.id.content);
		localView.setEnabled(false);
		oppositeView.setEnabled(false);

		//先设置不显示在拿掉父view
		localView.setVisibility(View.INVISIBLE);
		oppositeView.setVisibility(View.INVISIBLE);
		rlRoot.removeView(localView);
		rlRoot.removeView(oppositeView);
		rlRoot.removeView(ll);
		//修改参数在重新添加视频view上
		if (swapped) {
			oppositeView.setLayoutParams(smallScreenParams);
			localView.setLayoutParams(fullScreenParams);
			localView.setZOrderOnTop(false);
			localView.setZOrderMediaOverlay(false);
			oppositeView.setZOrderMediaOverlay(true);
			oppositeView.setZOrderOnTop(true);
			rlRoot.addView(localView);
			rlRoot.addView(oppositeView);
			rlRoot.addView(ll);
			swapped = false;
		} else {
			localView.setLayoutParams(smallScreenParams);
			oppositeView.setLayoutParams(fullScreenParams);
			oppositeView.setZOrderOnTop(false);
			oppositeView.setZOrderMediaOverlay(false);
			localView.setZOrderMediaOverlay(true);
			localView.setZOrderOnTop(true);
			rlRoot.addView(oppositeView);
			rlRoot.addView(localView);
			rlRoot.addView(ll);
			swapped = true;
		}
		localView.setEnabled(swapped);
		oppositeView.setEnabled(!swapped);
		localView.postDelayed(new Runnable() {
			@Override
			public void run() {
				EMClient.getInstance().callManager().resumeVideoTransfer();
				localView.setVisibility(View.VISIBLE);
				oppositeView.setVisibility(View.VISIBLE);

			}
		}, 100);
	}
}
