/*
 * Bridges a Flutter app to camera recording and video rendering. Method calls arrive in
 * handleCall, which drives one RecordingSession (prepare, start and stop a take, switch camera,
 * pause, dispose) and one render job (render, cancelRender). Event maps flow back through emit to
 * the event channel's sink. The session and renderer fields each hold at most one object, and
 * creating a new one first releases or removes the old. Every call needs an attached Activity, and
 * permission requests park their reply until onRequestPermissionsResult answers it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executor;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TokotoRecorderPlugin implements FlutterPlugin, ActivityAware, PermissionsResultListener, StreamHandler, CallHandler {

    /**
     * Camera and microphone permissions checked by requestPermissions. Any that are not yet
     * granted are requested together in one system prompt.
     */
    public static final List requiredPermissions = CollectionsKt.listOf(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"});

    /**
     * Both channels are created in onAttachedToEngine and unhooked in onDetachedFromEngine, which
     * throws if they were never set.
     */
    public PluginDispatcher methodChannel;
    public MultiRoleHolder eventChannel;
    /**
     * Set only between listen and onCancel; while it is null, emit drops events.
     */
    public EventSink eventSink;
    /**
     * Non-null only while attached to an Activity. handleCall reads its activity and refuses every
     * call without one.
     */
    public ActivityPluginBinding activityBinding;
    /**
     * Reply of a requestPermissions call that is waiting for the system result. It is answered and
     * cleared in onRequestPermissionsResult.
     */
    public CallResult pendingResult;
    /**
     * Current render job. It is replaced by each render call and cleared by cancelRender and by
     * engine detach.
     */
    public PluginDispatcher renderer;
    /**
     * Current recording session. It is created by prepare, and released and cleared by dispose,
     * Activity detach and engine detach.
     */
    public RecordingSession session;
    /**
     * One instance, handed to both platform view factories and to every RecordingSession that
     * prepare creates.
     */
    public final CameraRegistry sharedState = new CameraRegistry();

    /**
     * Wires both channels to this object. It then registers two platform view types over the same
     * shared registry, told apart only by the 0 or 1 passed to CameraViewFactory.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        this.methodChannel = new PluginDispatcher(flutterPluginBinding.binaryMessenger, "tokoto_recorder/methods");
        this.methodChannel.setMethodCallHandler(this);

        this.eventChannel = new MultiRoleHolder(flutterPluginBinding.binaryMessenger, "tokoto_recorder/events");
        this.eventChannel.registerListener(this);

        PlatformViewRegistryImpl platformViews = flutterPluginBinding.platformViewRegistry;
        platformViews.registerViewFactory("tokoto_recorder/camera", new CameraViewFactory(this.sharedState, 0));
        platformViews.registerViewFactory("tokoto_recorder/reference", new CameraViewFactory(this.sharedState, 1));
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding flutterPluginBinding) {
        // Both channels are unhooked first, so no further calls or stream listeners reach this
        // object before the session and render are torn down.
        PluginDispatcher methodChannel = this.methodChannel;
        if (methodChannel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("methodChannel");
            throw null;
        }
        methodChannel.setMethodCallHandler(null);
        MultiRoleHolder eventChannel = this.eventChannel;
        if (eventChannel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("eventChannel");
            throw null;
        }
        eventChannel.registerListener((StreamHandler) null);
        // A live session and a running render are released and cleared, so later calls see neither.
        RecordingSession recordingSession = this.session;
        if (recordingSession != null) {
            recordingSession.release();
        }
        this.session = null;
        // Engine detach also removes a running render, which Activity detach does not do.
        PluginDispatcher renderer = this.renderer;
        if (renderer != null) {
            renderer.removeComposition();
        }
        this.renderer = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        // Registering as a listener lets onRequestPermissionsResult receive the answer to
        // requestPermissions.
        this.activityBinding = activityPluginBinding;
        ((ActivityPluginBindingImpl) activityPluginBinding).listeners.add(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change is handled as a full detach followed by a reattach, so an active
        // session is released across it.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        onAttachedToActivity(activityPluginBinding);
    }

    @Override
    public void onDetachedFromActivity() {
        // The session was built with this Activity, so it is released here; the render job is left
        // running.
        ActivityPluginBinding activityPluginBinding = this.activityBinding;
        if (activityPluginBinding != null) {
            ((ActivityPluginBindingImpl) activityPluginBinding).listeners.remove(this);
        }
        this.activityBinding = null;
        RecordingSession session = this.session;
        if (session != null) {
            session.release();
        }
        this.session = null;
    }

    @Override
    public void listen(EventSink eventSink) {
        this.eventSink = eventSink;
    }

    @Override
    public void onCancel() {
        this.eventSink = null;
    }

    /** Sends one event to the listening sink; without a listener the event is dropped. */
    public void emit(Map<String, Object> event) {
        EventSink sink = this.eventSink;
        if (sink != null) {
            sink.success(event);
        }
    }

    @Override
    public void handleCall(CallInfo methodCall, CallResult methodResult) {
        // The activity is checked before dispatching, so every branch below can use it without its
        // own null test.
        ActivityPluginBinding activityPluginBinding = this.activityBinding;
        Activity activity = activityPluginBinding != null ? ((ActivityPluginBindingImpl) activityPluginBinding).activity : null;
        if (activity == null) {
            methodResult.error("no_activity", "El plugin necesita una Activity", null);
            return;
        }
        String method = (String) methodCall.method;
        // Switches on the method name's hashCode and confirms each case with equals, so an unknown
        // or colliding name breaks out to notImplemented at the end. Branches answer methodResult
        // directly or hand it to an object that holds it: the render listener, a parked start, a
        // stop reply or a permission reply.
        switch (method.hashCode()) {
            case -1861740368:
                // With no render running, this still succeeds and simply clears the field.
                if (method.equals("cancelRender")) {
                    PluginDispatcher renderer = this.renderer;
                    if (renderer != null) {
                        renderer.removeComposition();
                    }
                    this.renderer = null;
                    methodResult.success(null);
                    return;
                }
                break;
            case -1018136561:
                if (method.equals("stopRecording")) {
                    RecordingSession recordingSession = this.session;
                    if (recordingSession != null) {
                        // A result already waiting in finishedResult is returned and cleared, so a
                        // second stop no longer sees it. With no active recording the call fails
                        // with not_recording; otherwise the reply is parked in stopResult for
                        // stopRecording.
                        Map<?, ?> map = recordingSession.finishedResult;
                        if (map != null) {
                            recordingSession.finishedResult = null;
                            methodResult.success(map);
                            return;
                        }
                        if (recordingSession.activeRecording == null) {
                            recordingSession.replyError(methodResult, "not_recording", "No hay grabaci\u00f3n en curso");
                            return;
                        }
                        recordingSession.stopResult = methodResult;
                        recordingSession.stopRecording();
                        return;
                    }
                    // No session at all is reported as not_prepared, which is distinct from
                    // not_recording inside an existing session.
                    methodResult.error("not_prepared", "No hay grabaci\u00f3n en curso", null);
                    return;
                }
                break;
            case -934592106:
                if (method.equals("render")) {
                    // The previous renderer's composition is removed before the field is replaced,
                    // so the plugin tracks a single render.
                    PluginDispatcher previous = this.renderer;
                    if (previous != null) {
                        previous.removeComposition();
                    }
                    Context appContext = Objects.requireNonNull(activity.getApplicationContext());
                    // The renderer receives a reference bound to this plugin's emit(Map), so
                    // whatever it sends through it reaches the event sink.
                    PluginDispatcher renderer = new PluginDispatcher(appContext, new BoundFunctionReference(1, this, TokotoRecorderPlugin.class, "emit", "emit(Ljava/util/Map;)V", 0, 0, 5));
                    this.renderer = renderer;
                    // Five arguments are required: videoPath, audioPath, outputPath,
                    // referenceOffsetMs and trimEndMs. A missing one throws NullPointerException
                    // before the try block, so it is not turned into render_error. Other values
                    // default to trimStart 0, speed 1.0, micVolume 0.0, originalVolume 1.0, filter
                    // "none", no overlays, and 720 by 1280.
                    Map map2 = (Map) Objects.requireNonNull(methodCall.arguments);
                    String videoPath = (String) map2.get("videoPath");
                    Objects.requireNonNull(videoPath);
                    String audioPath = (String) map2.get("audioPath");
                    Objects.requireNonNull(audioPath);
                    String outputPath = (String) map2.get("outputPath");
                    Objects.requireNonNull(outputPath);
                    Object referenceOffset = map2.get("referenceOffsetMs");
                    Objects.requireNonNull(referenceOffset);
                    Object trimStart = map2.get("trimStartMs");
                    // Any value that is not a Number, including a string such as "500", counts as
                    // missing and gives the default.
                    long trimStartMs = trimStart instanceof Number ? ((Number) trimStart).longValue() : 0L;
                    Object trimEnd = map2.get("trimEndMs");
                    Objects.requireNonNull(trimEnd);
                    long trimEndMs = ((Number) trimEnd).longValue();
                    Object speed = map2.get("speed");
                    float speedValue = speed instanceof Number ? ((Number) speed).floatValue() : 1.0f;
                    Object micVolume = map2.get("micVolume");
                    float micVolumeValue = micVolume instanceof Number ? ((Number) micVolume).floatValue() : 0.0f;
                    Object originalVolume = map2.get("originalVolume");
                    float originalVolumeValue = originalVolume instanceof Number ? ((Number) originalVolume).floatValue() : 1.0f;
                    Object filter = map2.get("filter");
                    String filterName = filter instanceof String ? (String) filter : "none";
                    Object overlays = map2.get("overlays");
                    List overlayList = overlays instanceof List ? (List) overlays : CollectionsKt.emptyList();
                    Object width = map2.get("width");
                    int widthValue = width instanceof Number ? ((Number) width).intValue() : 720;
                    Object height = map2.get("height");
                    int heightValue = height instanceof Number ? ((Number) height).intValue() : 1280;
                    RenderConfig renderConfig = new RenderConfig(videoPath, audioPath, outputPath, ((Number) referenceOffset).longValue(), trimStartMs, trimEndMs, speedValue, micVolumeValue, originalVolumeValue, filterName, overlayList, widthValue, heightValue);
                    try {
                        // The output's parent directories are created, and any old file at that
                        // path is deleted before encoding starts.
                        File file = new File(outputPath);
                        File parentFile = file.getParentFile();
                        if (parentFile != null) {
                            parentFile.mkdirs();
                        }
                        if (file.exists()) {
                            file.delete();
                        }
                        // Builds the composition from the config, then an encoder for video/avc
                        // video and audio/mp4a-latm audio. Each MIME type is canonicalized and
                        // checked with isVideo or isAudio before it is set.
                        Composition composition = PluginDispatcher.addComposition(renderConfig);
                        VideoEncoderBuilder videoEncoderFormatBuilder = new VideoEncoderBuilder(appContext);
                        String videoMimeType = MimeTypes.canonicalMimeType("video/avc");
                        PermissionUtils.checkArgument(MimeTypes.isVideo(videoMimeType), "Not a video MIME type: %s", videoMimeType);
                        videoEncoderFormatBuilder.videoMimeType = videoMimeType;
                        String audioMimeType = MimeTypes.canonicalMimeType("audio/mp4a-latm");
                        PermissionUtils.checkArgument(MimeTypes.isAudio(audioMimeType), "Not an audio MIME type: %s", audioMimeType);
                        videoEncoderFormatBuilder.audioMimeType = audioMimeType;
                        // On success this branch returns without answering. The reply goes to
                        // RenderListener together with the renderer and the output file.
                        videoEncoderFormatBuilder.listeners.addListener(new RenderListener(renderer, methodResult, file));
                        TransformerSession videoRenderer = videoEncoderFormatBuilder.build();
                        renderer.second = videoRenderer;
                        videoRenderer.start(composition, file.getAbsolutePath());
                        // RenderTask gets the session, a fresh ProgressHolder starting at 0 and
                        // the renderer. It is posted to the Handler held in the renderer's third
                        // field, so it runs on that Handler's thread.
                        ProgressHolder renderTimer = new ProgressHolder(0);
                        RenderTask renderTask = new RenderTask(videoRenderer, renderTimer, renderer);
                        renderer.fourth = renderTask;
                        ((Handler) renderer.third).post(renderTask);
                        return;
                    } catch (Exception e) {
                        Log.e("TokotoRender", "No se pudo iniciar el render", e);
                        methodResult.error("render_error", e.getMessage(), null);
                        return;
                    }
                }
                break;
            case -318370553:
                if (method.equals("prepare")) {
                    // Only referenceUrl is required. The defaults are a target height of 1280, 30
                    // frames per second, microphone and front-camera mirroring both on, and no
                    // maximum duration (null).
                    Map map3 = (Map) Objects.requireNonNull(methodCall.arguments);
                    String referenceUrl = (String) map3.get("referenceUrl");
                    Objects.requireNonNull(referenceUrl);
                    Object targetHeight = map3.get("targetHeight");
                    int targetHeightValue = targetHeight instanceof Number ? ((Number) targetHeight).intValue() : 1280;
                    Object frameRate = map3.get("frameRate");
                    int frameRateValue = frameRate instanceof Number ? ((Number) frameRate).intValue() : 30;
                    Object recordMicrophone = map3.get("recordMicrophone");
                    boolean recordMicrophoneValue = recordMicrophone instanceof Boolean ? (Boolean) recordMicrophone : true;
                    Object mirrorFrontCamera = map3.get("mirrorFrontCamera");
                    boolean mirrorFrontCameraValue = mirrorFrontCamera instanceof Boolean ? (Boolean) mirrorFrontCamera : true;
                    Object maxDuration = map3.get("maxDurationMs");
                    // Any Number is accepted and truncated to a long, for example 15000.7 becomes
                    // 15000.
                    Long maxDurationMs = maxDuration instanceof Number ? Long.valueOf(((Number) maxDuration).longValue()) : null;
                    RecordingConfig recordingConfig = new RecordingConfig(referenceUrl, targetHeightValue, frameRateValue, recordMicrophoneValue, mirrorFrontCameraValue, maxDurationMs);
                    // Every prepare builds a new session, and any existing one is released first.
                    RecordingSession session = this.session;
                    if (session != null) {
                        session.release();
                    }
                    RecordingSession recordingSession2 = new RecordingSession(activity, this.sharedState, new BoundFunctionReference(1, this, TokotoRecorderPlugin.class, "emit", "emit(Ljava/util/Map;)V", 0, 0, 4));
                    // The reply goes to the session's prepare, so this branch returns without
                    // answering; the new session is stored once prepare returns.
                    recordingSession2.prepare(recordingConfig, methodResult, 0);
                    this.session = recordingSession2;
                    return;
                }
                break;
            case 621281409:
                if (method.equals("pauseForBackground")) {
                    RecordingSession recordingSession3 = this.session;
                    if (recordingSession3 != null) {
                        // The camera player is paused. A running take is stopped only when no stop
                        // is already pending (stopResult null), so a stop that Flutter already
                        // requested is not issued twice. The call succeeds even with no session.
                        CameraPlayer cameraPlayer = recordingSession3.cameraPlayer;
                        if (cameraPlayer != null) {
                            cameraPlayer.pause();
                            cameraPlayer.applyPlaybackState(1, false);
                        }
                        if (recordingSession3.activeRecording != null && recordingSession3.stopResult == null) {
                            recordingSession3.stopRecording();
                        }
                    }
                    methodResult.success(null);
                    return;
                }
                break;
            case 639215535:
                if (method.equals("startRecording")) {
                    RecordingSession session2 = this.session;
                    if (session2 != null) {
                        CameraRecorderHolder cameraRecorderHolder = session2.recorderHolder;
                        CameraPlayer cameraPlayer2 = session2.cameraPlayer;
                        RecordingConfig recordingConfig2 = session2.config;
                        // A take needs a session whose recorder holder, camera player and config
                        // are set and whose state is the string "ready". Otherwise the reply is
                        // not_ready with the current state in the message.
                        if (cameraRecorderHolder != null && cameraPlayer2 != null && recordingConfig2 != null && session2.state.equals("ready")) {
                            File cacheDir = session2.activity.getCacheDir();
                            File recordingsDir = new File(cacheDir, "tokoto_recordings");
                            recordingsDir.mkdirs();
                            // Each take goes to a new file named by a random UUID, inside a
                            // tokoto_recordings folder under the cache directory.
                            File takeFile = new File(recordingsDir, UUID.randomUUID() + ".mp4");
                            // Per-take fields are reset before the recorder is touched, so a
                            // finished result or timestamp from an earlier take is not carried
                            // into this one.
                            session2.stopped = false;
                            session2.finishedResult = null;
                            session2.startTimestamp = 0L;
                            // The start reply is parked here and is not answered in this method,
                            // unless a take is already under way (see below).
                            CallResult earlierStart = session2.startResult;
                            session2.startResult = methodResult;
                            RecorderImpl recorderImpl = (RecorderImpl) cameraRecorderHolder.getRecorder();
                            RecordingFileOptions recordingFileOptions = new RecordingFileOptions(0L, 0L, takeFile);
                            RecordingOptions recordingOptions = new RecordingOptions(recordingFileOptions);
                            Context context = ContextUtils.resolveContext(session2.activity);
                            // Audio is recorded only if the config asks for it and RECORD_AUDIO is
                            // granted. A missing permission gives a video-only take rather than an
                            // error.
                            boolean withAudio = recordingConfig2.recordAudio && PermissionUtils.checkPermission(session2.activity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
                            if (withAudio) {
                                // The permission is checked again against the resolved context; a
                                // denial here throws SecurityException out of handleCall.
                                if (SelfPermissionChecker.checkPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_DENIED) {
                                    throw new SecurityException("Attempted to enable audio for recording but application does not have RECORD_AUDIO permission granted.");
                                }
                                // With audio enabled, the recorder's configured audio channel
                                // count is checked to be nonzero.
                                int channelCount = ((RecorderConfig) RecorderImpl.unwrap(recorderImpl.configValue)).audioSettings.channelCount;
                                Preconditions.checkState("The Recorder this recording is associated to doesn't support audio.", channelCount != 0);
                            }
                            Executor listenerExecutor = PermissionUtils.getListenerExecutor(session2.activity);
                            RecordingListener recordingListener = new RecordingListener(cameraPlayer2, session2, recordingConfig2, takeFile, 1);
                            Preconditions.checkNotNull(listenerExecutor, "Listener Executor can't be null.");
                            RecordingEntry existingRecording = null;
                            int errorCode = 0;
                            IOException startError = null;
                            long recordingId;
                            // Under the recorder's lock, a new id is taken by incrementing
                            // recordingCounter (for example 4 becomes 5), even if the start is
                            // then refused. The state ordinal decides the outcome: 0, 3, 6, 7 and
                            // 8 queue a new pending entry; 1 and 2 take the pending entry, and 4
                            // and 5 the active one, as already existing.
                            synchronized (recorderImpl.lock) {
                                recordingId = recorderImpl.recordingCounter + 1;
                                recorderImpl.recordingCounter = recordingId;
                                switch (recorderImpl.state.ordinal()) {
                                    case 0:
                                    case 3:
                                    case 6:
                                    case 7:
                                    case 8:
                                        if (recorderImpl.state == RecorderState.IDLING) {
                                            // From IDLING there must be neither an active nor a
                                            // pending recording.
                                            Preconditions.checkState("Expected recorder to be idle but a recording is either pending or in progress.", recorderImpl.activeRecording == null && recorderImpl.pendingRecording == null);
                                        }
                                        try {
                                            RecordingEntry recordingEntry = new RecordingEntry(recordingOptions, listenerExecutor, recordingListener, withAudio, recordingId);
                                            recordingEntry.attach(context);
                                            // The new entry becomes pendingRecording and the state
                                            // moves to PENDING_RECORDING. From IDLING or ERROR, a
                                            // StateCallback is also queued on the callback
                                            // executor.
                                            recorderImpl.pendingRecording = recordingEntry;
                                            if (recorderImpl.state == RecorderState.IDLING) {
                                                recorderImpl.setState(RecorderState.PENDING_RECORDING);
                                                recorderImpl.callbackExecutor.execute(new StateCallback(recorderImpl, 0));
                                            } else if (recorderImpl.state == RecorderState.ERROR) {
                                                recorderImpl.setState(RecorderState.PENDING_RECORDING);
                                                recorderImpl.callbackExecutor.execute(new StateCallback(recorderImpl, 1));
                                            } else {
                                                recorderImpl.setState(RecorderState.PENDING_RECORDING);
                                            }
                                        } catch (IOException e) {
                                            // An IOException while attaching is kept with error
                                            // code 5 and reported after the lock is released.
                                            startError = e;
                                            errorCode = 5;
                                        }
                                        break;
                                    case 1:
                                    case 2:
                                        existingRecording = recorderImpl.pendingRecording;
                                        Objects.requireNonNull(existingRecording);
                                        break;
                                    case 4:
                                    case 5:
                                        existingRecording = recorderImpl.activeRecording;
                                        break;
                                }
                            }
                            // With no existing recording, the start goes ahead. On error, a fresh
                            // entry with the same id is passed to notifyError and the handle is
                            // built with true; otherwise it is built with false. In both cases the
                            // handle is stored and the parked reply stays unanswered here.
                            if (existingRecording == null) {
                                RecordingHandle recordingHandle;
                                if (errorCode != 0) {
                                    PermissionUtils.logMessage("Recorder", "Recording was started when the Recorder had encountered error " + startError);
                                    recorderImpl.notifyError(new RecordingEntry(recordingOptions, listenerExecutor, recordingListener, withAudio, recordingId), errorCode, startError);
                                    recordingHandle = new RecordingHandle(recorderImpl, recordingId, recordingOptions, true);
                                } else {
                                    recordingHandle = new RecordingHandle(recorderImpl, recordingId, recordingOptions, false);
                                }
                                session2.activeRecording = recordingHandle;
                                return;
                            }
                            // When a recording already exists, no handle is stored: the new start
                            // is refused and the earlier take keeps its parked reply.
                            Logger.warn("A recording is already in progress. Previous recordings must be stopped before a new recording can be started.");
                            session2.startResult = earlierStart;
                            session2.replyError(methodResult, "recording", "Ya hay una grabaci\u00f3n en curso");
                            return;
                        }
                        session2.replyError(methodResult, "not_ready", StringHelpers.format("La sesi\u00f3n no est\u00e1 lista (estado ", session2.state, ")"));
                        return;
                    }
                    methodResult.error("not_prepared", "Llama a prepare() antes de grabar", null);
                    return;
                }
                break;
            case 767111033:
                if (method.equals("switchCamera")) {
                    // Flips between lenses: when useFrontCamera is false the target is FRONT,
                    // otherwise BACK. The switch is refused while a take is active, or when the
                    // device has no such lens.
                    RecordingSession session3 = this.session;
                    if (session3 != null) {
                        CameraProvider cameraProvider = session3.cameraProvider;
                        CameraSelectorHolder cameraSelectorHolder = session3.cameraEntry.selector;
                        RecordingConfig recordingConfig3 = session3.config;
                        if (cameraProvider != null && cameraSelectorHolder != null && recordingConfig3 != null) {
                            if (session3.activeRecording != null) {
                                session3.replyError(methodResult, "recording", "No se puede cambiar de c\u00e1mara mientras grabas");
                                return;
                            }
                            boolean front = !session3.useFrontCamera;
                            LensSelector lensSelector = front ? LensSelector.FRONT : LensSelector.BACK;
                            if (!cameraProvider.hasCamera(lensSelector)) {
                                session3.replyError(methodResult, "no_camera", "Este m\u00f3vil no tiene esa c\u00e1mara");
                                return;
                            }
                            try {
                                session3.bindCamera(cameraProvider, cameraSelectorHolder, recordingConfig3, front);
                                // The answer is read back from useFrontCamera after bindCamera, so
                                // it reports whatever bindCamera left there, "front" or "back".
                                methodResult.success(session3.useFrontCamera ? "front" : "back");
                                return;
                            } catch (Exception e) {
                                // A bind failure is logged and returned as camera_error with the
                                // exception's message.
                                Log.e("TokotoRecorder", "No se pudo cambiar de c\u00e1mara", e);
                                session3.replyError(methodResult, "camera_error", e.getMessage());
                                return;
                            }
                        }
                        session3.replyError(methodResult, "not_prepared", "La c\u00e1mara todav\u00eda no est\u00e1 lista");
                        return;
                    }
                    methodResult.error("not_prepared", "La c\u00e1mara todav\u00eda no est\u00e1 lista", null);
                    return;
                }
                break;
            case 1669188213:
                if (method.equals("requestPermissions")) {
                    // Only permissions not yet granted are requested. If none are missing, the
                    // answer is "granted" at once, with no system prompt.
                    ArrayList missing = new ArrayList();
                    for (Object permission : requiredPermissions) {
                        if (PermissionUtils.checkPermission(activity, (String) permission) != PackageManager.PERMISSION_GRANTED) {
                            missing.add(permission);
                        }
                    }
                    if (missing.isEmpty()) {
                        methodResult.success("granted");
                        return;
                    } else {
                        this.pendingResult = methodResult;
                        // The request code 28864 must match the check in
                        // onRequestPermissionsResult.
                        PermissionUtils.requestPermissions(activity, (String[]) missing.toArray(new String[0]), 28864);
                        return;
                    }
                }
                break;
            case 1671767583:
                if (method.equals("dispose")) {
                    // Only the session is released; a running render continues until cancelRender.
                    RecordingSession recordingSession4 = this.session;
                    if (recordingSession4 != null) {
                        recordingSession4.release();
                    }
                    this.session = null;
                    methodResult.success(null);
                    return;
                }
                break;
        }
        // Reached by any method name not matched above.
        methodResult.notImplemented();
    }

    /**
     * Answers the parked requestPermissions reply with one of three strings. It is "granted" when
     * every result is granted, "permanentlyDenied" when some requested permission shows no
     * rationale, and "denied" otherwise. It returns false only for other request codes, so other
     * handlers may take them; a matching code with no waiting reply is still claimed.
     */
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 28864) {
            return false;
        }
        CallResult methodResult = this.pendingResult;
        if (methodResult == null) {
            return true;
        }
        this.pendingResult = null;
        // An empty grantResults array, as after an interrupted request, counts as not granted.
        boolean granted = grantResults.length != 0;
        int length = grantResults.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            } else if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            } else {
                index++;
            }
        }
        ActivityPluginBinding activityPluginBinding = this.activityBinding;
        Activity activity = activityPluginBinding != null ? ((ActivityPluginBindingImpl) activityPluginBinding).activity : null;
        String answer = null;
        if (granted) {
            answer = "granted";
        } else {
            // Without an activity the rationale cannot be checked, and the answer falls back to
            // denied.
            if (activity != null) {
                // The first permission that shows no rationale ends the loop with
                // permanentlyDenied.
                for (String permission : permissions) {
                    boolean shouldShowRequestPermissionRationale = true;
                    // Handled by API level. Below 33, POST_NOTIFICATIONS never shows a rationale.
                    // From 32 (S_V2) on, the Activity is asked. On 31 (S), the PackageManager
                    // method is called by reflection, falling back to the Activity if that fails.
                    // Older levels ask the Activity.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
                        shouldShowRequestPermissionRationale = false;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                        shouldShowRequestPermissionRationale = activity.shouldShowRequestPermissionRationale(permission);
                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S) {
                        try {
                            PackageManager packageManager = activity.getApplication().getPackageManager();
                            shouldShowRequestPermissionRationale = (Boolean) PackageManager.class.getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class}).invoke(packageManager, permission);
                        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException unused) {
                            shouldShowRequestPermissionRationale = activity.shouldShowRequestPermissionRationale(permission);
                        }
                    } else {
                        shouldShowRequestPermissionRationale = activity.shouldShowRequestPermissionRationale(permission);
                    }
                    if (!shouldShowRequestPermissionRationale) {
                        answer = "permanentlyDenied";
                        break;
                    }
                }
            }
            if (answer == null) {
                answer = "denied";
            }
        }
        methodResult.success(answer);
        return true;
    }
}
