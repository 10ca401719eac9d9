/*
 * Records feature usage as counts, durations or token amounts in a Room table and reports it
 * through a Retrofit usage-report call. Each record is saved and sent at once; rows are marked
 * uploaded only when the reply carries an accepted code, and the device usage data in that reply
 * is passed to UserDeviceUsageManager. A shared single-thread executor runs every database step in
 * order, from building the database to inserts, updates, pending queries and deletes. init must
 * run first, because until the database exists saves are dropped and uploads return without a
 * request.
 */
package com.selviro.ai.manager;

import androidx.room.Room;

import com.selviro.ai.api.UsageReportApi;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.constant.UsageType;
import com.selviro.ai.data.request.UsageReportingRequest;
import com.selviro.ai.data.response.UsageReportingResponse;
import com.selviro.ai.database.FeatureAiDatabase;
import com.selviro.ai.database.entity.UsageRecordEntity;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import util.UriToFileConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 使用统计管理器
 * <p>
 * 功能：
 * 1. 用于临时存储使用量和上传使用量
 * 2. 使用Room数据库存储记录
 * 3. 支持手动调用接口上传(HTTP)
 * 4. 只有上传成功的记录才会被删除
 * <p>
 * 使用方式：
 * // 1. 初始化(在Application或合适的地方)
 * UsageStatisticsManager.getInstance().init();
 * <p>
 * // 2. 记录使用量
 * // 计数类型
 * UsageStatisticsManager.getInstance().recordCount(1001);
 * <p>
 * // 时长类型(自动计算)
 * UsageStatisticsManager.getInstance().recordStartDuration(2001);
 * // ... 功能执行 ...
 * UsageStatisticsManager.getInstance().recordStopDuration(2001);
 * <p>
 * // Token类型
 * UsageStatisticsManager.getInstance().recordToken(3001, 100);
 * <p>
 * // 3. 上传待上传的记录
 * UsageStatisticsManager.getInstance().checkAndUploadPendingRecords();
 * <p>
 * // 4. 清空已上传的记录(可选)
 * UsageStatisticsManager.getInstance().clearAllRecords();
 */
public class UsageStatisticsManager {

    private final static String TAG = "UsageStatisticsManager";

    /**
     * Values kept in each row's uploadStatus; getPendingRecords and deleteUploadedRecords select
     * rows by this state.
     */
    private static final int UPLOAD_STATUS_PENDING = 0;  // 待上传
    private static final int UPLOAD_STATUS_UPLOADED = 1;  // 已上传
    /**
     * Parsed to the int 6 for the request's client_type field.
     */
    private static final String CLIENT_TYPE_ANDROID = "6";

    /**
     * Stays null until the executor task queued by init has built it, and is only assigned on that
     * executor thread.
     */
    private FeatureAiDatabase database;
    /**
     * Static and single-threaded, so database tasks queued from any caller run one at a time, in
     * the order they were queued.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    // 用于追踪时长类型功能的开始时间
    private final Map<Integer, Long> durationFeatureStartTimeMap = new HashMap<>();

    /**
     * Private so that instances come only from getInstance.
     */
    private UsageStatisticsManager() {
    }

    public static UsageStatisticsManager getInstance() {
        // The holder class is initialised on the first call, so the instance is built lazily, and
        // the JVM's class initialisation makes that step happen once.
        return SingleTon.instance;
    }

    private static final class SingleTon {
        public static final UsageStatisticsManager instance = new UsageStatisticsManager();
    }

    /**
     * 初始化数据库
     */
    public void init() {
        // Building the database is queued rather than done on the calling thread, so database may
        // still be null just after init returns.
        executorService.execute(() -> {
            database = Room.databaseBuilder(
                    ContextUtil.getAppContext(),
                    FeatureAiDatabase.class,
                    "feature_ai_database"
            ).build();
        });
    }

    /**
     * 记录计数类型使用量
     *
     * @param featureId 功能ID
     */
    public void recordCount(int featureId) {
        // When isUseMsTranslation is off, nothing is recorded, saved or uploaded. The same check
        // opens every record method.
        if (!SettingsManager.getInstance().isUseMsTranslation()) {
            return;
        }

        UsageRecordEntity entity = new UsageRecordEntity();
        // The ID is the current millis, an underscore and Math.random() * 10000 cast to int, which
        // is 0 to 9999; for example "<millis>_4821". It is sent as record_uuid.
        entity.setRecordId(System.currentTimeMillis() + "_" + (int) (Math.random() * 10000));
        entity.setFeatureId(featureId);
        // A count record is always worth 1 and has no start or end time; uploadRecords uses
        // createTime in their place.
        entity.setUsageType(UsageType.PIECE);
        entity.setValue(1);
        entity.setUploadStatus(UPLOAD_STATUS_PENDING);
        entity.setCreateTime(System.currentTimeMillis());

        // The insert is only queued, while the upload is built straight away on the calling
        // thread.
        saveRecord(entity);
        uploadRecord(entity);
    }

    /**
     * 记录时长类型使用量开始
     *
     * @param featureId 功能ID
     */
    public void recordStartDuration(int featureId) {
        if (!SettingsManager.getInstance().isUseMsTranslation()) {
            return;
        }

        // A second start for a running feature is ignored, so the first start time stays in
        // effect.
        if (durationFeatureStartTimeMap.containsKey(featureId)) {
            LogUtil.warn(TAG, "Feature " + featureId + " already started");
            return;
        }

        durationFeatureStartTimeMap.put(featureId, System.currentTimeMillis());
    }

    /**
     * 记录时长类型使用量结束
     *
     * @param featureId 功能ID
     */
    public void recordStopDuration(int featureId) {
        if (!SettingsManager.getInstance().isUseMsTranslation()) {
            return;
        }


        // A stop with no matching start is logged and dropped, and no record is made.
        Long startTime = durationFeatureStartTimeMap.get(featureId);
        if (startTime == null) {
            LogUtil.warn(TAG, "Feature " + featureId + " not started");
            return;
        }

        long endTime = System.currentTimeMillis();
        // The duration is kept in milliseconds here and turned into seconds only when it is
        // uploaded.
        long duration = endTime - startTime;


        LogUtil.debug(TAG, "Feature " + featureId + " duration: " + duration);

        UsageRecordEntity entity = new UsageRecordEntity();
        entity.setRecordId(System.currentTimeMillis() + "_" + (int) (Math.random() * 10000));
        entity.setFeatureId(featureId);
        entity.setUsageType(UsageType.TIME);
        entity.setValue(duration);
        entity.setStartTime(startTime);
        entity.setEndTime(endTime);
        entity.setUploadStatus(UPLOAD_STATUS_PENDING);
        entity.setCreateTime(System.currentTimeMillis());

        // Removing the entry lets the next recordStartDuration for this feature begin a new
        // interval.
        durationFeatureStartTimeMap.remove(featureId);

        saveRecord(entity);
        uploadRecord(entity);
    }

    /**
     * 记录Token类型使用量
     *
     * @param featureId 功能ID
     * @param value     Token数量
     */
    public void recordToken(int featureId, long value) {
        if (!SettingsManager.getInstance().isUseMsTranslation()) {
            return;
        }

        UsageRecordEntity entity = new UsageRecordEntity();
        entity.setRecordId(System.currentTimeMillis() + "_" + (int) (Math.random() * 10000));
        entity.setFeatureId(featureId);
        entity.setUsageType(UsageType.TOKEN);
        // The token amount is stored and uploaded exactly as given.
        entity.setValue(value);
        entity.setUploadStatus(UPLOAD_STATUS_PENDING);
        entity.setCreateTime(System.currentTimeMillis());

        saveRecord(entity);
        uploadRecord(entity);
    }

    private void saveRecord(UsageRecordEntity entity) {
        // The insert runs on the executor; if init has not finished, the record is silently not
        // stored.
        executorService.execute(() -> {
            if (database != null) {
                // The row id is kept, so the "uploaded" update after the upload finds this row.
                entity.setId(database.usageRecordDao().insertRecord(entity));
                LogUtil.debug(TAG, "Record saved: " + entity.getFeatureId());
            }
        });
    }

    private void uploadRecord(UsageRecordEntity entity) {
        // The single new entity is turned into the list form that uploadRecords takes, so fresh
        // records and pending ones share one upload path.
        List<UsageRecordEntity> list = UriToFileConverter.toList(entity);
        uploadRecords(list);
    }

    private void uploadRecords(List<UsageRecordEntity> records) {
        // An empty list or a database not yet built ends the call before any request is made.
        if (records.isEmpty() || database == null) {
            return;
        }

        // Device and license details are read from AuthHub on each upload and repeated in every
        // request.
        String cid = AuthHub.getInstance().getDeviceCid();
        String bid = AuthHub.getInstance().getDeviceBid();
        String pid = AuthHub.getInstance().getDevicePid();
        String mac = AuthHub.getInstance().getDeviceId();
        String license = AuthHub.getInstance().getLicense();
        String packageName = ContextUtil.getAppContext().getPackageName();

        UsageReportingRequest usageReportingRequest = new UsageReportingRequest();
        usageReportingRequest.setCid(cid);
        usageReportingRequest.setBid(bid);
        usageReportingRequest.setPid(pid);
        usageReportingRequest.setMac(mac);
        usageReportingRequest.setLicense(license);
        usageReportingRequest.setPackage_name(packageName);
        usageReportingRequest.setClient_type(Integer.parseInt(CLIENT_TYPE_ANDROID));

        List<UsageReportingRequest.Record> uploadRecordList = new ArrayList<>();

        for (UsageRecordEntity usageRecordEntity : records) {
            UsageReportingRequest.Record record = new UsageReportingRequest.Record();

            long featureId = usageRecordEntity.getFeatureId();
            record.setRecord_uuid(usageRecordEntity.getRecordId());
            // Rows with no start or end time, such as count and token records, use createTime for
            // both.
            long startTime = usageRecordEntity.getStartTime() > 0 ? usageRecordEntity.getStartTime() : usageRecordEntity.getCreateTime();
            long endTime = usageRecordEntity.getEndTime() > 0 ? usageRecordEntity.getEndTime() : usageRecordEntity.getCreateTime();
            // Times are sent as whole seconds; for example 12345678 ms becomes "12345".
            record.setStart_time(String.valueOf(startTime / 1000));
            record.setEnd_time(String.valueOf(endTime / 1000));
            record.setCounting_type(usageRecordEntity.getUsageType().getValue());
            long value = usageRecordEntity.getValue();
            // Only duration values are changed from milliseconds to seconds, truncating: 65432 ms
            // is sent as 65.
            if (usageRecordEntity.getUsageType() == UsageType.TIME) {
                value = value / 1000;
            }
            record.setCount_value(value);
            record.setType(featureId);
            // Every record is sent with is_abnormal_report set to 0.
            record.setIs_abnormal_report(0);

            uploadRecordList.add(record);
        }

        usageReportingRequest.setRecords(uploadRecordList);

        retrofit2.Call<UsageReportingResponse> call = UsageReportApi.create().reportUsage(usageReportingRequest);

        // enqueue sends the request asynchronously, and the result comes back in one of the two
        // callbacks below.
        call.enqueue(new Callback<UsageReportingResponse>() {
            @Override
            public void onResponse(retrofit2.Call<UsageReportingResponse> call, Response<UsageReportingResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UsageReportingResponse result = response.body();

                    // 检查返回码
                    int code = result.getCode();
                    // HTTP success alone is not enough: records are marked uploaded only for 200
                    // or one of the listed codes, and any other code leaves them pending.
                    if (code == 105007 || code == 105008 || code == 105009 || code == 105010 || code == 105011 || code == 105012 || code == 200) {

                        // 将已上传的记录标记为已上传
                        executorService.execute(() -> {
                            if (database != null) {

                                for (UsageRecordEntity record : records) {
                                    record.setUploadStatus(UPLOAD_STATUS_UPLOADED);
                                    database.usageRecordDao().updateRecord(record);
                                    LogUtil.info(TAG, "Usage record uploaded successfully: " + record.getRecordId());
                                }
                            }
                        });

                        UsageReportingResponse.Data data = result.getData();
                        if (data != null) {
                            UsageReportingResponse.Data.DeviceInfo deviceInfo = data.getDevice();
                            UsageReportingResponse.Data.UsageInfo usageInfo = data.getUsage();
                            UsageReportingResponse.Data.ThresholdInfo thresholdInfo = data.getThreshold();
                            UsageReportingResponse.Data.BillingInfo billingInfo = data.getBilling();

                            // The usage info is passed on only when all four sections are present;
                            // records are marked uploaded either way.
                            if (deviceInfo != null && usageInfo != null && thresholdInfo != null && billingInfo != null) {

                                UserDeviceUsageManager.getInstance().updateDeviceUsageInfo(
                                        deviceInfo.getDeviceId(),
                                        deviceInfo.getMac(),
                                        deviceInfo.getDeviceName(),
                                        usageInfo.getDurationUsage(),
                                        usageInfo.getTokenUsage(),
                                        usageInfo.getPhotoUsage(),
                                        thresholdInfo.getDurationThreshold(),
                                        thresholdInfo.getTokenThreshold(),
                                        thresholdInfo.getPhotoThreshold(),
                                        billingInfo.getBillingModel(),
                                        billingInfo.getLicenseExpiresAt(),
                                        data.getQuota()
                                );
                            }
                        }
                    } else {
                        // Rows saved before this point keep pending status, so a later
                        // checkAndUploadPendingRecords sends them again.
                        LogUtil.error(TAG, "Upload failed with code: " + code + ", msg: " + result.getMsg());
                    }
                } else {
                    // A non-2xx HTTP reply or an empty body leaves the records pending as well.
                    LogUtil.error(TAG, "Upload response not successful");
                }
            }

            @Override
            public void onFailure(Call<UsageReportingResponse> call, Throwable t) {
                // A network or parsing failure leaves the records pending too, so they can be
                // retried.
                LogUtil.error(TAG, "Upload failed: " + t.getMessage());
            }
        });
    }

    /**
     * 检查并上传待上传的记录
     */
    public void checkAndUploadPendingRecords() {
        executorService.execute(() -> {
            if (database == null) {
                return;
            }

            // This query runs on the executor, so it comes after any inserts queued before this
            // call.
            List<UsageRecordEntity> pendingRecords = database.usageRecordDao().getPendingRecords();
            if (!pendingRecords.isEmpty()) {
                LogUtil.info(TAG, "Found " + pendingRecords.size() + " pending records, uploading...");
                // All pending rows go in one request, and on an accepted reply they are all marked
                // uploaded together.
                uploadRecords(pendingRecords);
            } else {
                LogUtil.debug(TAG, "No pending records to upload");
            }
        });
    }

    /**
     * 删除所有已上传的记录
     */
    public void clearAllRecords() {
        executorService.execute(() -> {
            if (database != null) {
                // Only rows marked uploaded are deleted; pending rows stay so they can still be
                // sent.
                database.usageRecordDao().deleteUploadedRecords();
                LogUtil.info(TAG, "All uploaded records cleared");
            }
        });
    }
}
