/*
 * Caches per-account beans in three layers: an in-memory LruCache, serialized files whose paths
 * come from createUserInfoCachePath, and JSON strings stored as SessionData properties. Most keys
 * are the current SessionData uid plus a fixed suffix, so each account gets its own slots; the
 * index grid file is the one shared entry. Save methods write files or properties in a background
 * AsyncTask started through ApiUtils.execute. The user, doctor, team sign and gesture saves also
 * put the bean into memory before that task starts, so an immediate read is served from memory
 * while disk may still be behind. Reads fall back from memory to a property or file, and several
 * return a fresh empty bean instead of null.
 */
package com.dalroro.healthy.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.dalroro.android.common.utils.CryptoUtils;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.ObjectCacheUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.AccountHistoryBean;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.GestureLockBean;
import com.dalroro.healthy.bean.IndexGridBean;
import com.dalroro.healthy.bean.NewsBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.bean.UsersBean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 缓存管理
 */
public class CacheManager {

    public static final String USER_UID = "cm_user_uid";

    /**
     * Created lazily by getInstance. That method is synchronized, so concurrent first calls build
     * only one instance.
     */
    public static CacheManager manager;

    public synchronized static CacheManager getInstance() {
        if (manager == null) {
            manager = new CacheManager();
        }
        return manager;
    }

    /**
     * Shared by every method here. The memory key usually matches the key that
     * createUserInfoCachePath turns into a file name, which lets memory and disk describe the same
     * entry.
     */
    private LruCache<String, Object> mCache;

    /**
     * Property name for the stored UsersBean JSON. Unlike the other three names it gets no uid
     * suffix, so it holds only the most recently saved user.
     */
    public final String USER_INFO = "cm_user_info";

    /**
     * Prefix joined with a uid to name the gesture lock property; for uid "42" the name is
     * "cm_gesture_lock_info42".
     */
    public final String GESTRUE_LOCK_INFO = "cm_gesture_lock_info";

    public final String DOCTOR_INFO = "cm_doctor_info";

    public final String TEAM_SIGN_INFO = "cm_doctor_team_sign_info";


    private CacheManager() {
        // LruCache's default sizeOf counts each entry as 1, so this limit is 1,073,741,824
        // entries. In practice entries stay for the life of the process unless they are replaced.
        mCache = new LruCache<String, Object>(1024 * 1024 * 1024);
    }

    /**
     * Keys the bean as uid + "obj_" + extName in both memory and file, and both writes happen
     * inside the task. The uid is read when the task runs, not when saveObj is called, and a
     * readObj issued before the task runs misses the memory copy.
     */
    public <T extends Serializable> void saveObj(final Context context, final T bean, final String extName) {
        ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                String key = SessionData.getInstance(context).getUid() + "obj_" + extName;

                mCache.put(key, bean);

                ObjectCacheUtils.writeObject(createUserInfoCachePath(context, key), bean);
                return null;
            }
        });
    }

    /**
     * Reads an entry written by saveObj: memory first, then the file on the calling thread. A file
     * hit is not put back into memory. The cast is unchecked, so a wrong T fails only where the
     * caller uses the result.
     */
    public <T> T readObj(final Context context, final String extName) {
        String key = SessionData.getInstance(context).getUid() + "obj_" + extName;
        Object obj = mCache.get(key);
        if (obj == null) {
            obj = ObjectCacheUtils.readObject(createUserInfoCachePath(context, key), false);
        }
        return (T) obj;
    }

    /**
     * On a memory hit the callback runs at once on the calling thread and the object is also
     * returned. On a miss this returns null, and the callback later gets the file result in
     * msg.obj from onPostExecute, which AsyncTask runs on the main thread.
     */
    public <T> T readObj(final Context context, final String extName, Handler.Callback callback) {
        final String key = SessionData.getInstance(context).getUid() + "obj_" + extName;
        Object obj = mCache.get(key);
        if (obj == null) {
            ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    return ObjectCacheUtils.readObject(createUserInfoCachePath(context, key), false);
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    Message msg = Message.obtain();
                    msg.obj = o;
                    callback.handleMessage(msg);
                }
            });

        } else {
            Message msg = Message.obtain();
            msg.obj = obj;
            callback.handleMessage(msg);
        }
        return (T) obj;
    }

    //List的存取------------------------------------------------------------------------------------

    public <T> void saveList(final Context context, final ArrayList<T> bean, final String extName) {
        ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                String key = SessionData.getInstance(context).getUid() + "list_" + extName;
                mCache.put(key, bean);
                ObjectCacheUtils.writeObject(createUserInfoCachePath(context, key), bean);
                return null;
            }
        });
    }

    public <T> ArrayList<T> readList(final Context context, final String extName) {
        String key = SessionData.getInstance(context).getUid() + "list_" + extName;
        // The path is built before the memory check, so the data directory is created even on a
        // memory hit.
        String filePath = createUserInfoCachePath(context, key);
        Object obj = mCache.get(key);
        if (obj != null) {
            return (ArrayList<T>) obj;
        }
        return (ArrayList<T>) ObjectCacheUtils.readObject(filePath, false);
    }

    /**
     * Uses the same memory-hit and background-miss flow as the callback readObj, with the "list_"
     * key.
     */
    public <T> ArrayList<T> readList(final Context context, final String extName, Handler.Callback callback) {
        final String key = SessionData.getInstance(context).getUid() + "list_" + extName;
        Object obj = mCache.get(key);
        if (obj == null) {
            ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    return ObjectCacheUtils.readObject(createUserInfoCachePath(context, key), false);
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    Message msg = Message.obtain();
                    msg.obj = o;
                    callback.handleMessage(msg);
                }
            });

        } else {
            Message msg = Message.obtain();
            msg.obj = obj;
            callback.handleMessage(msg);
        }
        return (ArrayList<T>) obj;
    }

    //---------------------------------------文件存取部分----------------------------------------------

    public void saveUserInfo(final Context context, final UsersBean userBean) {
        if (userBean != null) {

            // The memory key is the bare uid, which is the key readCacheUserInfo looks up.
            // LruCache rejects a null key with NullPointerException, so uid must be set. The file
            // key below instead appends "" to uid.
            mCache.put(userBean.uid, userBean);

            String key = userBean.uid + "";
            final String filePath = createUserInfoCachePath(context, key);


            // Records the session's login name, plus the avatar when one is set, in the account
            // history. A blank login name skips this step.
            AccountHistoryBean historyBean = new AccountHistoryBean();
            historyBean.account = SessionData.getInstance(context).getUserName();
            if (!TextUtils.isEmpty(userBean.avatar)) {
                historyBean.avator = userBean.avatar;
            }
            if (!TextUtils.isEmpty(historyBean.account)) {
                AccountHistoryManager.getInstance().addToHistory(historyBean, context);
            }

            // Writes the file and the USER_INFO property off the calling thread. The memory copy
            // above already serves reads in the meantime.
            ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    ObjectCacheUtils.writeObject(filePath, userBean);
                    saveUserInfoToSP(context, userBean);
                    return null;
                }
            });
        }
    }

    public UsersBean readCacheUserInfo(final Context context) {
        return readCacheUserInfo(context, "");
    }

    /**
     * An empty uid means the session uid. The lookup order is memory, then the USER_INFO property,
     * then the file. The property is accepted only when its uid equals the one requested. If all
     * three miss, the result is a new UsersBean, never null. For example, after saving user A then
     * user B and restarting, a request for A skips the property (it holds B) and reads A's file.
     */
    public UsersBean readCacheUserInfo(final Context context, final String uid) {
        String _uid = uid;
        if (TextUtils.isEmpty(_uid)) {
            _uid = SessionData.getInstance(context).getUid();
        }
        UsersBean userBean = (UsersBean) mCache.get(_uid);
        if (userBean == null) {
            userBean = getUserInfoFromSP(context);
            if (userBean == null || userBean.uid == null || !userBean.uid.equals(_uid)) {
                userBean = (UsersBean) ObjectCacheUtils.readObject(createUserInfoCachePath(context, _uid), false);
                if (userBean == null) {
                    userBean = new UsersBean();
                }
            }

        }
        return userBean;
    }

    public String createUserInfoCachePath(Context context, String extName) {
        // The directory is "<localDataPath>/<package>/data", or the relative "dalroro/data" when no
        // local data path is set. It is created on any call where it is missing. The file name is
        // "info_" plus CryptoUtils.digest of the key plus ".data", not the key itself.
        String dir = SessionData.getInstance(context).getLocalDataPath();
        if (TextUtils.isEmpty(dir)) {
            dir = "dalroro";
        } else {
            dir += (File.separator + context.getPackageName());
        }
        dir += File.separator + "data";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The digest of the key, not the key itself, names the file, and the same key always maps
        // to the same file. Every save, read and delete method here goes through this method.
        return dir + File.separator + "info_" + CryptoUtils.digest(extName) + ".data";
    }

    public void saveDocotrInfo(final Context context, final DoctorBean doctorBean) {
        if (doctorBean != null) {
            // Memory and file share the key uid + "doctor", while the property is named
            // DOCTOR_INFO + uid.
            final String key = SessionData.getInstance(context).getUid() + "doctor";
            mCache.put(key, doctorBean);
            final String fileName = createUserInfoCachePath(context, key);
            ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    ObjectCacheUtils.writeObject(fileName, doctorBean);
                    // The uid is re-read in the background. With an empty uid only the file is
                    // written, which is also the only source readCacheDoctorBean uses in that
                    // case.
                    String uid = SessionData.getInstance(context).getUid();
                    if (!StringUtils.isEmpty(uid)) {
                        saveDoctorInfoToSP(context, doctorBean, uid);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * On a memory miss with a session uid, only the property is checked and the file is ignored.
     * With an empty uid, only the file is checked. Either way a miss yields a new DoctorBean,
     * never null.
     */
    public DoctorBean readCacheDoctorBean(final Context context) {
        String key = SessionData.getInstance(context).getUid() + "doctor";
        DoctorBean doctorBean = null;
        Object object = mCache.get(key);
        if (object != null) {
            return (DoctorBean) object;
        } else {
            String uid = SessionData.getInstance(context).getUid();
            if (!StringUtils.isEmpty(uid)) {
                doctorBean = getDoctorInfoFromSP(context, uid);
            } else {
                doctorBean = (DoctorBean) ObjectCacheUtils.readObject(createUserInfoCachePath(context, key), false);
            }
            if (doctorBean == null) {
                doctorBean = new DoctorBean();
            }
            return doctorBean;
        }
    }

    public void removeDoctorInfo(final Context context) {
        final String key = SessionData.getInstance(context).getUid() + "doctor";
        // Puts a placeholder with status 0 in place of the entry instead of removing it. Reads
        // made before the background delete finishes then get this empty bean, not the property or
        // file still on disk.
        DoctorBean doctorBean = new DoctorBean();
        doctorBean.status = 0;
        mCache.put(key, doctorBean);
        ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                ObjectCacheUtils.deleteFile(createUserInfoCachePath(context, key));
                String uid = SessionData.getInstance(context).getUid();
                if (!StringUtils.isEmpty(uid)) {
                    clearSPDoctorInfo(context, uid);
                }
                return null;
            }
        });
    }

    public void saveTeamSignState(final Context context, final TeamSignStateBean signStateBean) {
        if (signStateBean != null) {
            // Mirrors saveDocotrInfo, using the key uid + "docteamsignstatebean" and the property
            // TEAM_SIGN_INFO + uid.
            final String key = SessionData.getInstance(context).getUid() + "docteamsignstatebean";
            mCache.put(key, signStateBean);
            final String fileName = createUserInfoCachePath(context, key);
            ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    ObjectCacheUtils.writeObject(fileName, signStateBean);
                    String uid = SessionData.getInstance(context).getUid();
                    if (!StringUtils.isEmpty(uid)) {
                        saveTeamSignStateToSP(context, signStateBean, uid);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Uses the same lookup order as readCacheDoctorBean: memory, then the property when a uid is
     * set, otherwise the file, then a new TeamSignStateBean.
     */
    public TeamSignStateBean readCacheTeamSignStateBean(final Context context) {
        String key = SessionData.getInstance(context).getUid() + "docteamsignstatebean";
        TeamSignStateBean signStateBean = null;
        Object object = mCache.get(key);
        if (object != null) {
            return (TeamSignStateBean) object;
        } else {
            String uid = SessionData.getInstance(context).getUid();
            if (!StringUtils.isEmpty(uid)) {
                signStateBean = getTeamSignStateFromSP(context, uid);
            } else {
                signStateBean = (TeamSignStateBean) ObjectCacheUtils.readObject(createUserInfoCachePath(context, key), false);
            }
            if (signStateBean == null) {
                signStateBean = new TeamSignStateBean();
            }
            return signStateBean;
        }
    }

    public void removeTeamSignState(final Context context) {
        final String key = SessionData.getInstance(context).getUid() + "docteamsignstatebean";
        // Uses the same status-0 placeholder as removeDoctorInfo, for the same reason.
        TeamSignStateBean teamSignStateBean = new TeamSignStateBean();
        teamSignStateBean.status = 0;
        mCache.put(key, teamSignStateBean);
        ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                ObjectCacheUtils.deleteFile(createUserInfoCachePath(context, key));
                String uid = SessionData.getInstance(context).getUid();
                if (!StringUtils.isEmpty(uid)) {
                    clearSPTeamSignState(context, uid);
                }
                return null;
            }
        });
    }

    /**
     * The key is a fixed string with no uid, so every account shares one grid file. Save, read and
     * remove all run on the calling thread and skip the memory cache.
     */
    public void saveIndexGridBean(final Context context, ArrayList<IndexGridBean> gridBeanArrayList) {
        ObjectCacheUtils.writeObject(createUserInfoCachePath(context, "IndexGridBean"), gridBeanArrayList);
    }

    public ArrayList<IndexGridBean> readIndexGridBean(final Context context) {
        return (ArrayList<IndexGridBean>) ObjectCacheUtils.readObject(createUserInfoCachePath(context, "IndexGridBean"), false);
    }

    public void removeIndexGridBean(final Context context) {
        ObjectCacheUtils.deleteFile(createUserInfoCachePath(context, "IndexGridBean"));
    }

    /**
     * Saves news lists to a file only, in the background, with no memory copy. readNewsBean reads
     * the same uid + "NewsBean" file on the calling thread.
     */
    public void saveNewsBean(final Context context, final ArrayList<NewsBean> bean) {
        final String key = SessionData.getInstance(context).getUid() + "NewsBean";
        final String fileName = createUserInfoCachePath(context, key);
        ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                ObjectCacheUtils.writeObject(fileName, bean);
                return null;
            }
        });
    }

    public ArrayList<NewsBean> readNewsBean(final Context context) {
        String key = SessionData.getInstance(context).getUid() + "NewsBean";
        return (ArrayList<NewsBean>) ObjectCacheUtils.readObject(createUserInfoCachePath(context, key), false);
    }

    /**
     * Keeps gesture lock data in memory and in the GESTRUE_LOCK_INFO + uid property only; no data
     * file is written. With an empty uid, nothing outlives the process.
     */
    public void saveGestureLockInfo(final Context context, final GestureLockBean lockBean) {
        if (lockBean != null) {
            final String key = SessionData.getInstance(context).getUid() + "gesture_lock";
            mCache.put(key, lockBean);
            createUserInfoCachePath(context, key);
            ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    String uid = SessionData.getInstance(context).getUid();
                    if (!StringUtils.isEmpty(uid)) {
                        saveGestureLockInfoToSP(context, lockBean, uid);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Tries memory, then the property when a uid is set. Any other miss, or JSON that cannot be
     * parsed, returns a new GestureLockBean.
     */
    public GestureLockBean readCacheGestureLockInfo(final Context context) {
        String key = SessionData.getInstance(context).getUid() + "gesture_lock";
        GestureLockBean gestureLockBean = null;
        Object object = mCache.get(key);
        if (object != null) {
            return (GestureLockBean) object;
        } else {
            String uid = SessionData.getInstance(context).getUid();
            if (!StringUtils.isEmpty(uid)) {
                gestureLockBean = getGestureLockInfoFromSP(context, uid);
                if (gestureLockBean != null) {
                    return gestureLockBean;
                }
            }
            gestureLockBean = new GestureLockBean();
            return gestureLockBean;
        }
    }

    public void removeGestureLockInfo(final Context context) {
        final String key = SessionData.getInstance(context).getUid() + "gesture_lock";
        // Puts an empty bean in memory so reads do not pick up the old property before the
        // background task blanks it.
        GestureLockBean lockBean = new GestureLockBean();
        mCache.put(key, lockBean);
        ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                String uid = SessionData.getInstance(context).getUid();
                if (!StringUtils.isEmpty(uid)) {
                    clearSPGestureLockInfo(context, uid);
                }
                return null;
            }
        });
    }

    private GestureLockBean getGestureLockInfoFromSP(final Context context, final String uid) {
        GestureLockBean gestureLockBean = null;
        // An empty string, which is the value the clear methods write, counts as no data. JSON
        // that fails to parse is logged and gives null.
        String json = SessionData.getInstance(context).getStringProperty(GESTRUE_LOCK_INFO + uid, "");
        if (!StringUtils.isEmpty(json)) {
            try {
                gestureLockBean = JsonUtils.toBean(JsonUtils.parse(json), GestureLockBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gestureLockBean;
    }

    private void saveGestureLockInfoToSP(final Context context, final GestureLockBean gestureLockBean, final String uid) {
        // Serializes with JsonUtils.toJson so that getGestureLockInfoFromSP can read it back with
        // JsonUtils.toBean.
        SessionData.getInstance(context).setStringProperty(GESTRUE_LOCK_INFO + uid, JsonUtils.toJson(gestureLockBean).toString());
    }

    private void clearSPGestureLockInfo(final Context context, final String uid) {
        // Writing "" instead of removing the property is enough, because the matching getter
        // treats an empty string as absent.
        SessionData.getInstance(context).setStringProperty(GESTRUE_LOCK_INFO + uid, "");
    }

    private void saveUserInfoToSP(Context context, UsersBean userBean) {
        SessionData.getInstance(context).setStringProperty(USER_INFO, JsonUtils.toJson(userBean).toString());
    }

    private UsersBean getUserInfoFromSP(Context context) {
        UsersBean userBean = null;
        String userJson = SessionData.getInstance(context).getStringProperty(USER_INFO, "");
        if (!StringUtils.isEmpty(userJson)) {
            try {
                // Parse failures are printed and leave userBean null, so readCacheUserInfo moves
                // on to the file.
                userBean = JsonUtils.toBean(JsonUtils.parse(userJson), UsersBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userBean;
    }

    private DoctorBean getDoctorInfoFromSP(Context context, String uid) {
        DoctorBean doctorBean = null;
        String doctorJson = SessionData.getInstance(context).getStringProperty(DOCTOR_INFO + uid, "");
        if (!StringUtils.isEmpty(doctorJson)) {
            try {
                doctorBean = JsonUtils.toBean(JsonUtils.parse(doctorJson), DoctorBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return doctorBean;
    }

    private void saveDoctorInfoToSP(Context context, DoctorBean doctorBean, String uid) {
        SessionData.getInstance(context).setStringProperty(DOCTOR_INFO + uid, JsonUtils.toJson(doctorBean).toString());
    }

    private void clearSPDoctorInfo(final Context context, final String uid) {
        SessionData.getInstance(context).setStringProperty(DOCTOR_INFO + uid, "");
    }

    private TeamSignStateBean getTeamSignStateFromSP(Context context, String uid) {
        TeamSignStateBean teamSignStateBean = null;
        String teamSignJson = SessionData.getInstance(context).getStringProperty(TEAM_SIGN_INFO + uid, "");
        if (!StringUtils.isEmpty(teamSignJson)) {
            try {
                teamSignStateBean = JsonUtils.toBean(JsonUtils.parse(teamSignJson), TeamSignStateBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return teamSignStateBean;
    }

    private void saveTeamSignStateToSP(Context context, TeamSignStateBean signStateBean, String uid) {
        SessionData.getInstance(context).setStringProperty(TEAM_SIGN_INFO + uid, JsonUtils.toJson(signStateBean).toString());
    }

    private void clearSPTeamSignState(final Context context, final String uid) {
        SessionData.getInstance(context).setStringProperty(TEAM_SIGN_INFO + uid, "");
    }

}
