/*
 * Keeps one logged-in doctor's local contact tables in step with the server on a background loop.
 * Each round waits a growing delay, then sends four requests one after another: group names,
 * members of the all group, members of the VIP group, and the full contacts list. Between requests
 * it waits for the shared processCount to fall to zero. Listeners save rows tagged with the
 * round's sync time and raise the shared hasError flag on failure. Only an error-free round
 * deletes rows with other sync times, sets done and records in AppSetting that a sync has run.
 */
package com.syrarel.chankedoctor.service;

import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.google.gson.reflect.TypeToken;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.requestdto.GetPatientGroupRequestDto;
import com.syrarel.chankedoctor.requestdto.PatientListRequestDto;
import com.syrarel.chankedoctor.requestdto.SynContactsRequestDto;
import com.syrarel.chankedoctor.responsedto.PatientGroupDto;
import com.syrarel.chankedoctor.responsedto.PatientGroupResponseDto;
import com.syrarel.chankedoctor.responsedto.PatientListResponseDto;
import com.syrarel.chankedoctor.responsedto.SynContactsResponseDto;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.model.AppSetting;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.model.RelativeGroup;
import com.syrarel.chankelibrary.model.RelativeGroupUser;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.RequestUtils;
import com.syrarel.chankelibrary.utils.StringUtils;

import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.util.Async;

public class SyncDataManager {
    private static final String TAG = "SyncDataManager";
    private static SyncDataManager instance = null;
    /**
     * Maps each token to its manager; a later call with the same token returns the first manager,
     * keeping the userId and jid it was built with and ignoring the new ones.
     */
    private static final Map<String, SyncDataManager> INSTANCES = new WeakHashMap<String, SyncDataManager>();
    /**
     * Between 2 and 14 and fixed per instance, it scales the later retry delays: with 4, attempts
     * 8 to 13 wait 24 seconds and attempts after 13 wait 120.
     */
    private final int randomBase = new Random().nextInt(13) + 2;
    private String token;
    private String userId;
    private String jid;
    /**
     * The thread that start() last launched; start() checks whether it is alive before launching
     * another.
     */
    private Thread resyncThread;
    private final Runnable resyncRunnable;
    /**
     * Written under the instance lock but read by the loop without it, so it is volatile; the loop
     * stops on its next check once this is true.
     */
    volatile boolean done = false;
    /**
     * Raised by any listener or by an exception during a round; while it is set, isSyncPossible is
     * false, so the loop ends, and start() clears it when it launches a new thread.
     */
    AtomicBoolean hasError = new AtomicBoolean(false);
    /**
     * Number of requests sent but not yet answered: each sync method adds one before sending and
     * its onAfterResponse takes it off, and waitForProcess polls it.
     */
    AtomicInteger processCount = new AtomicInteger(0);

    /**
     * Only creates or looks up the manager; nothing is synced until start() is called.
     */
    public static SyncDataManager getInstanceFor(String token, String userId, String jid) {
        SyncDataManager instance = INSTANCES.get(token);
        if (instance == null) {
            instance = new SyncDataManager(token, userId, jid);
            INSTANCES.put(token, instance);
        }
        return instance;
    }

    private SyncDataManager(String token, String userId, String jid) {
        this.token = token;
        this.userId = userId;
        this.jid = jid;
        // start() reuses this one runnable for every thread it launches, so the attempt counter
        // carries over across rounds and restarts of the same instance.
        resyncRunnable = new Thread() {
            private int attempts = 0;

            // Counts the attempt and returns its wait in seconds: 5 for attempts 1 to 7,
            // randomBase times 6 for attempts 8 to 13, and randomBase times 30 after that; the
            // count is never reset, so a restart after many attempts begins with the long delay.
            private int timeDelay() {
                attempts++;
                return attempts > 13 ? randomBase * 6 * 5 : attempts > 7 ? randomBase * 6 : 5;
            }

            @Override
            public void run() {
                // A null token ends the thread at once; a blank token does too, because
                // isSyncPossible is then false.
                if (token != null) {
                    while (isSyncPossible()) {
                        // Even the first round waits out its delay before it sends anything.
                        int remainingSeconds = timeDelay();
                        // Counts down one second per step and rechecks each second, so stop() or
                        // an error ends the wait within about a second; an interrupt skips
                        // straight to the check below.
                        while (isSyncPossible() && remainingSeconds > 0) {
                            try {
                                Log.d(TAG, remainingSeconds + " 秒后，重新同步数据。");
                                Thread.sleep(1000);
                                remainingSeconds--;
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                        try {
                            // Once this check passes, the round runs all four steps and the
                            // cleanup without looking at done again, so stop() does not cut a
                            // running round short.
                            if (isSyncPossible()) {
                                Log.d(TAG, "开始同步。");
                                long syncTime = System.currentTimeMillis();
                                hasError.set(false);
                                syncGroupName(syncTime);
                                // Each wait blocks until the previous request has been answered,
                                // so only one request is outstanding at a time.
                                waitForProcess();
                                Log.d(TAG, "同步全部会员数据。");
                                syncUserByGroup(syncTime, RelativeGroup.GROUP_ID_ALL);
                                // All团队同步完成才同步其它组。
                                waitForProcess();
                                Log.d(TAG, "同步VIP会员数据。");
                                syncUserByGroup(syncTime, RelativeGroup.GROUP_ID_VIP);
                                // VIP团队同步完成才同步其它组。
                                waitForProcess();
                                syncGroupUser(syncTime);
                                waitForProcess();
                                if (hasError.get()) {
                                    // Returns to the loop test, which now fails because hasError
                                    // is set, so the thread ends with done still false.
                                    continue;
                                }
                                Log.d(TAG, "删除非本次同步的数据，全部会员组及用户除外。");
                                // Rows not written in this round keep an older sync time and are
                                // removed here; a round with a failed or unparsed reply stops above
                                // and keeps them.
                                RelativeGroup.deleteDifferentFromSyncTime(syncTime);
                                RelativeGroupUser.deleteDifferentFromSyncTime(syncTime);
                                // Ends the outer loop after this round; if start() clears done
                                // again while this thread is still alive, the same thread runs
                                // another round.
                                setDone(true);
                                // 数据同步过至少一次。
                                AppSetting.update(getUserId() + "." + DoctorConst.KEY_SYNC_DATA_ALREADY_EXECUTED, DoctorConst.VALUE_SYNC_DATA_ALREADY_EXECUTED);
                                Log.d(TAG, "数据同步完成。");
                            } else {
                                Log.d(TAG, "无需再同步。");
                            }
                        } catch (Exception e) {
                            // An exception while sending or waiting also marks the round failed,
                            // which ends the loop.
                            hasError.set(true);
                            Log.e(TAG, "同步数据失败。", e);
                        }
                    }
                }
            }

            // Sends the contacts request and, on success, saves every listed group with its name,
            // set-top fields and update time, then every membership keyed by this user's jid, the
            // group id and the member's jid, all tagged with syncTime.
            private void syncGroupUser(final Long syncTime) {
                Log.d(TAG, "同步组和组用户数据。");
                processCount.incrementAndGet();
                SynContactsRequestDto requestDto = new SynContactsRequestDto();
                requestDto.setToken(getToken());
                RequestUtils.sendRequest(DoctorUrls.CONTACTSMANAGE_SYNCONTACTS, requestDto, new BaseResponseListener<String>(
                        BaseApplication.getInstance().getApplicationContext(), false) {
                    @Override
                    protected void processSuccess(String responseText) {
                        // All saves of one reply share a transaction; an exception, such as from
                        // parsing or a null baseModel, skips setTransactionSuccessful, so
                        // endTransaction rolls back every save of this reply.
                        ActiveAndroid.beginTransaction();
                        try {
                            BaseModel<SynContactsResponseDto> baseModel = GsonUtils.fromJson(responseText,
                                    new TypeToken<BaseModel<SynContactsResponseDto>>() {
                                    }.getType());
                            SynContactsResponseDto synContactsResponseDto = baseModel.getData();
                            // A reply with no data saves nothing but leaves hasError clear, so the
                            // round still goes on to the cleanup.
                            if (synContactsResponseDto != null) {
                                SynContactsResponseDto.Group[] groups = synContactsResponseDto.getGroupList();
                                if (groups != null && groups.length > 0) {
                                    RelativeGroup group;
                                    for (SynContactsResponseDto.Group g : groups) {
                                        group = RelativeGroup.newRelativeGroup(getJid(), g.getDirId());
                                        group.setDirName(g.getDirName());
                                        group.setSetTop(g.getSetTop());
                                        group.setSetTopTime(g.getSetTopTime());
                                        group.setLoginUserId(getUserId());
                                        group.setSyncTime(syncTime);
                                        group.setUpdateTime(g.getUpdateDt());
                                        group.save();
                                    }
                                }
                                SynContactsResponseDto.GroupUser[] groupUsers = synContactsResponseDto.getGroupDetailList();
                                if (groupUsers != null && groupUsers.length > 0) {
                                    RelativeGroupUser groupUser;
                                    for (SynContactsResponseDto.GroupUser gu : groupUsers) {
                                        groupUser = RelativeGroupUser.newRelativeGroupUser(getJid(), gu.getDirId(), gu.getJid());
                                        groupUser.setLoginUserId(getUserId());
                                        groupUser.setUserId(gu.getUserId());
                                        groupUser.setSyncTime(syncTime);
                                        groupUser.setUpdateTime(gu.getUpdateDt());
                                        groupUser.save();
                                    }
                                }
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } catch (Exception e) {
                            hasError.set(true);
                            Log.e(TAG, "数据同步异常。", e);
                        } finally {
                            ActiveAndroid.endTransaction();
                        }
                    }

                    // A reply with a failure status changes nothing but sets hasError.
                    @Override
                    protected void processFailure(BaseModel baseModel) {
                        hasError.set(true);
                    }

                    @Override
                    protected void processError(Exception e) {
                        hasError.set(true);
                    }

                    @Override
                    protected void onAfterResponse() {
                        // Balances the increment made before sending; waitForProcess blocks until
                        // this has run.
                        processCount.decrementAndGet();
                    }
                });
            }

            // Fetches the custom group list and saves one group per entry with its name and this
            // user's id; only the all and VIP groups get set-top values here, with setTopTime
            // "9999" and "9998", while other groups keep whatever set-top fields newRelativeGroup
            // gives them.
            private void syncGroupName(final Long syncTime) {
                Log.d(TAG, "同步组名数据。");
                processCount.incrementAndGet();
                GetPatientGroupRequestDto getPatientGroupRequestDto = new GetPatientGroupRequestDto();
                getPatientGroupRequestDto.setToken(getToken());
                RequestUtils.sendRequest(DoctorUrls.GROUPMANAGE_GETPATIENTGROUP, getPatientGroupRequestDto, new BaseResponseListener<String>(
                        BaseApplication.getInstance().getApplicationContext(), false) {
                    @Override
                    protected void processSuccess(String responseText) {
                        ActiveAndroid.beginTransaction();
                        try {
                            BaseModel<PatientGroupResponseDto> baseModel = GsonUtils.fromJson(responseText,
                                    new TypeToken<BaseModel<PatientGroupResponseDto>>() {
                                    }.getType());
                            PatientGroupResponseDto patientGroupResponseDto = baseModel.getData();
                            if (patientGroupResponseDto != null && patientGroupResponseDto.getCustom_dir() != null) {
                                RelativeGroup group;
                                for (PatientGroupDto patientGroupDto : patientGroupResponseDto.getCustom_dir()) {
                                    group = RelativeGroup.newRelativeGroup(getJid(), patientGroupDto.getDir_id());
                                    group.setDirName(patientGroupDto.getDir_name());
                                    group.setLoginUserId(getUserId());
                                    if (RelativeGroup.GROUP_ID_ALL.equals(patientGroupDto.getDir_id())) {
                                        group.setSetTop(RelativeGroup.SET_TOP_TRUE);
                                        group.setSetTopTime("9999");
                                    } else if (RelativeGroup.GROUP_ID_VIP.equals(patientGroupDto.getDir_id())) {
                                        group.setSetTop(RelativeGroup.SET_TOP_TRUE);
                                        group.setSetTopTime("9998");
                                    }
                                    group.setSyncTime(syncTime);
                                    group.save();
                                }
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } catch (Exception e) {
                            hasError.set(true);
                            Log.e(TAG, "数据同步异常。", e);
                        } finally {
                            ActiveAndroid.endTransaction();
                        }
                    }

                    @Override
                    protected void processFailure(BaseModel baseModel) {
                        // On top of the base handling, a failure status marks the round failed.
                        super.processFailure(baseModel);
                        hasError.set(true);
                    }

                    @Override
                    protected void processError(Exception e) {
                        hasError.set(true);
                    }

                    @Override
                    protected void onAfterResponse() {
                        processCount.decrementAndGet();
                    }
                });
            }

            // Fetches the patient list of groupId and saves one membership per patient, using the
            // patient id as the user id; unlike the contacts sync, it sets no update time.
            private void syncUserByGroup(final Long syncTime, final String groupId) {
                processCount.incrementAndGet();
                PatientListRequestDto patientListRequestDto = new PatientListRequestDto();
                patientListRequestDto.setToken(getToken());
                patientListRequestDto.setGroupId(groupId);
                RequestUtils.sendRequest(DoctorUrls.GROUPMANAGE_GROUPPATIENTLIST, patientListRequestDto, new BaseResponseListener<String>(
                        BaseApplication.getInstance().getApplicationContext(), false) {
                    @Override
                    protected void processSuccess(String responseText) {
                        ActiveAndroid.beginTransaction();
                        try {
                            BaseModel<PatientListResponseDto> baseModel = GsonUtils.fromJson(responseText,
                                    new TypeToken<BaseModel<PatientListResponseDto>>() {
                                    }.getType());
                            PatientListResponseDto patientListResponseDto = baseModel.getData();
                            if (patientListResponseDto != null && patientListResponseDto.getPatient_list() != null) {
                                RelativeGroupUser groupUser;
                                for (PatientListResponseDto.Patient patient : patientListResponseDto.getPatient_list()) {
                                    // Every row uses the requested groupId, not a group id taken
                                    // from the reply.
                                    groupUser = RelativeGroupUser.newRelativeGroupUser(getJid(), groupId, patient.getJid());
                                    groupUser.setLoginUserId(getUserId());
                                    groupUser.setUserId(patient.getPatient_id());
                                    groupUser.setSyncTime(syncTime);
                                    groupUser.save();
                                }
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } catch (Exception e) {
                            hasError.set(true);
                            Log.e(TAG, "数据同步异常。", e);
                        } finally {
                            ActiveAndroid.endTransaction();
                        }
                    }

                    @Override
                    protected void processFailure(BaseModel baseModel) {
                        super.processFailure(baseModel);
                        hasError.set(true);
                    }

                    @Override
                    protected void processError(Exception e) {
                        hasError.set(true);
                    }

                    @Override
                    protected void onAfterResponse() {
                        processCount.decrementAndGet();
                    }
                });
            }

            // Polls every half second until no request is outstanding; it ignores done and
            // hasError, so stop() does not shorten it, and an interrupt returns early even if
            // requests are still open.
            private void waitForProcess() {
                while (isSyncProcessing()) {
                    try {
                        Log.d(TAG, "数据同步中......");
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        };
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getJid() {
        return jid;
    }

    /**
     * Clears done so a stopped loop can run again; a new loop is started, with the error flag of an
     * earlier one cleared, only when no earlier one is still alive, so at most one runs per instance.
     */
    public synchronized void start() {
        setDone(false);
        if (resyncThread == null || !resyncThread.isAlive()) {
            hasError.set(false);
            resyncThread = Async.go(resyncRunnable, "Sync Data (" + token + ")");
        }
    }

    /**
     * Only raises done; a running countdown notices within about a second, but a round already
     * under way runs to its end.
     */
    public void stop() {
        setDone(true);
    }

    /**
     * Synchronized with start(), so a stop() cannot land between start() clearing done and start()
     * checking the thread.
     */
    private synchronized void setDone(boolean done) {
        this.done = done;
    }

    /**
     * False for a blank token, once done is set, or once any error is flagged; both the outer loop
     * and the countdown test it.
     */
    private boolean isSyncPossible() {
        return !StringUtils.isBlank(token) && !done && !hasError.get();
    }

    private boolean isSyncProcessing() {
        return processCount.get() > 0;
    }
}
