/*
 * Holds the state of one of many unrelated roles in three untyped slots, with the integer kind,
 * set by each constructor, recording which role an instance plays. Methods cast primary, secondary
 * and tertiary to the types their role stores, so calling a method meant for another role fails
 * with ClassCastException. Some roles build further instances as continuations: registerListener
 * wraps a stream handler in a kind-17 holder that reads the channel name and codec back from the
 * kind-18 one. The secure-storage kinds 22 to 28 chain through onSuccess and onError, each step
 * passing its result to the next holder. The static fields add a lazily built shared instance for
 * the startup role and a default instance for the kind-21 role.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.metrics.LogSessionId;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Base64;
import android.util.Log;
import android.util.Rational;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.MoreExecutors;

import app.tokoto.tokoto.R;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.Key;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;

import kotlin.jvm.internal.Ref;

// The role an instance plays is selected by kind; the three slots hold that role's state.
public final class MultiRoleHolder implements ErrorThrower, ProfilesProvider, DecoderSource, EncoderSource,
      FrameInputListener, FrameOutputListener, MessageHandler, SecureStorageCallback, FutureResolver {
   /**
    * Volatile so the unlocked first check in getInstance sees a fully built object once another
    * thread has published it.
    */
   public static volatile MultiRoleHolder instance;
   /**
    * Set by createDefaultInstance on its first call and returned unchanged by later calls; that
    * check and assignment run without holding LOCK.
    */
   public static MultiRoleHolder defaultInstance;
   /**
    * Monitor that getInstance holds for its second null check and the construction, so racing
    * first calls build only one instance.
    */
   public static final Object LOCK = new Object();
   /**
    * Shared static retry decisions that differ only in their first argument, 0, 2 or 3; all three
    * pass MediaUtil.TIME_UNSET and false for the rest.
    */
   public static final RetryAction RETRY = new RetryAction(0, MediaUtil.TIME_UNSET, false);
   public static final RetryAction DONT_RETRY = new RetryAction(2, MediaUtil.TIME_UNSET, false);
   public static final RetryAction DONT_RETRY_FATAL = new RetryAction(3, MediaUtil.TIME_UNSET, false);
   /**
    * Chooses the branch in getAll, hasProfile, onSuccess, onError and toString; other methods do
    * not check it and assume the slots hold their role's types.
    */
   public int kind;
   /**
    * Slot contents depend on kind: for kind 12, primary is the RecyclerCallback, secondary the
    * BitBucket of hidden flags and tertiary the list of hidden views; for kind 11, primary is the
    * producing program, secondary the FrameConsumer and tertiary the task executor.
    */
   public Object primary;
   public Object tertiary;
   public Object secondary;

   /**
    * Kind 6 keeps only the context and handler. Every other kind builds a SessionRegistry, an
    * AudioSessionManager whose two AudioSessionListeners (variants 0 and 1) point back at this
    * holder, and a nested holder from the same context and handler.
    */
   public MultiRoleHolder(Context context, Handler handler, int kind) {
      this.kind = kind;
      switch (kind) {
      case 6:
         this.tertiary = context;
         this.primary = handler;
         return;
      default:
         this.primary = new SessionRegistry(0);
         this.secondary = new AudioSessionManager(context, handler, new AudioSessionListener(this, 0),
               new AudioSessionListener(this, 1));
         // The nested holder is built with kind 6, so its constructor takes the first branch and
         // the recursion stops after one level.
         this.tertiary = new MultiRoleHolder(context, handler, 6);
         return;
      }
   }

   /**
    * Only primary is filled; the other slots stay null until role methods set them, for example
    * prepareLoader storing the LoadTask in secondary or extractFrom storing the input in tertiary.
    */
   public MultiRoleHolder(int kind, Object o) {
      this.kind = kind;
      this.primary = o;
   }

   /**
    * Arguments are stored out of slot order: o goes to tertiary, o2 to primary and o3 to
    * secondary. For example new MultiRoleHolder(storage, reply, key, 23) puts the storage in
    * tertiary, the reply in primary and the key in secondary, which is where case 23 of onSuccess
    * reads them.
    */
   public MultiRoleHolder(Object o, Object o2, Object o3, int kind) {
      this.kind = kind;
      this.tertiary = o;
      this.primary = o2;
      this.secondary = o3;
   }

   /**
    * Kind 21 starts with all three slots null; createDefaultInstance fills them after
    * construction.
    */
   public MultiRoleHolder() {
      this.kind = 21;
   }

   /**
    * Kind 20: a null library name becomes "libapp.so" and a null assets directory becomes
    * "flutter_assets"; the third value is stored as given, null included.
    */
   public MultiRoleHolder(String libraryName, String assetsDir, String third) {
      this.kind = 20;
      if (libraryName == null) {
         libraryName = "libapp.so";
      }

      this.primary = libraryName;
      if (assetsDir == null) {
         assetsDir = "flutter_assets";
      }

      this.secondary = assetsDir;
      this.tertiary = third;
   }

   /**
    * Kind 16: primary is a per-quality cache filled by getEncoderProfiles, secondary the wrapped
    * provider and tertiary the filter each video profile must pass.
    */
   public MultiRoleHolder(ProfilesProvider provider, ProfileFilter filter) {
      this.kind = 16;
      this.primary = new HashMap();
      this.secondary = provider;
      this.tertiary = filter;
   }

   /**
    * Uses DefaultCodec.INSTANCE as the method codec, giving a kind-18 channel.
    */
   public MultiRoleHolder(BinaryMessenger messageBus, String channelName) {
      this(messageBus, channelName, DefaultCodec.INSTANCE);
   }

   /**
    * Kind 12: the BitBucket keeps one hidden flag per raw child index, and the list holds the
    * hidden views themselves, so their sizes together give the visible count.
    */
   public MultiRoleHolder(RecyclerCallback callback) {
      this.kind = 12;
      this.primary = callback;
      this.secondary = new BitBucket(0);
      this.tertiary = new ArrayList();
   }

   /**
    * Kind 11 links a producing shader program to a consuming one through a FrameConsumer;
    * checkArgument rejects the same program on both ends, since that would feed a program its own
    * output.
    */
   public MultiRoleHolder(GlObjectsSource glObjectsSource, ShaderProgram producing, ShaderProgram consuming,
         FrameTaskExecutor taskExecutor) {
      this.kind = 11;
      Checks.checkArgument(producing != consuming, "Creating a self loop in the chain: %s", producing);
      this.primary = producing;
      this.secondary = new FrameConsumer(glObjectsSource, consuming, taskExecutor);
      this.tertiary = taskExecutor;
   }

   /**
    * Kind 15 holds the context and an OverlayMatrixProvider for drawFrames. Any other kind sets up
    * the startup-initializer role: a set of discovered component classes in secondary and a map
    * from class to created result in primary.
    */
   public MultiRoleHolder(Context context, int kind) {
      this.kind = kind;
      switch(kind) {
      case 15:
         this.tertiary = context;
         this.primary = new OverlayMatrixProvider();
         break;
      default:
         // Stores the application context of the one passed in, and initializeComponent hands that
         // context to each initializer's create.
         this.tertiary = context.getApplicationContext();
         this.secondary = new HashSet();
         this.primary = new HashMap();
      }

   }

   /**
    * Kind 18 channel: messenger, channel name and codec. A kind-17 handler made by
    * registerListener reads the name and codec from this holder.
    */
   public MultiRoleHolder(BinaryMessenger messageBus, String channelName, MethodCodec codec) {
      this.kind = 18;
      this.primary = messageBus;
      this.secondary = channelName;
      this.tertiary = codec;
   }

   /**
    * Kind 5: primary caches HDR-augmented profiles per quality, secondary is the base provider,
    * and tertiary the default capabilities lookup used by getHdrEncoderProfiles.
    */
   public MultiRoleHolder(BaseProfilesProvider baseProvider) {
      this.kind = 5;
      this.primary = new HashMap();
      this.secondary = baseProvider;
      this.tertiary = EncoderCapabilitiesLookups.DEFAULT;
   }

   /**
    * Kind 2: creates the "flutter/accessibility" dispatcher with an AccessibilityMessageHandler
    * bound to this holder, and keeps the FlutterJNI that the dispatchSemanticsAction methods
    * forward to.
    */
   public MultiRoleHolder(BinaryMessenger messengerHost, FlutterJNI flutterJNI) {
      this.kind = 2;
      AccessibilityMessageHandler handler = new AccessibilityMessageHandler(this);
      PluginDispatcher channel = new PluginDispatcher(messengerHost, "flutter/accessibility", MessageCodecs.INSTANCE, null, 7);
      this.primary = channel;
      channel.setMessageHandler(handler);
      this.secondary = flutterJNI;
   }

   /**
    * Kind 13: the caller's processors come first, then the silence-skipping processor, then the
    * speed processor. With 3 workers the array has 5 entries, with silence skipping at index 3 and
    * speed at index 4.
    */
   public MultiRoleHolder(AudioProcessor[] workers) {
      this.kind = 13;
      SilenceSkippingProcessor silenceSkipping = new SilenceSkippingProcessor();
      SpeedAudioProcessor speed = new SpeedAudioProcessor(false);
      AudioProcessor[] allWorkers = new AudioProcessor[workers.length + 2];
      this.primary = allWorkers;
      System.arraycopy(workers, 0, allWorkers, 0, workers.length);
      this.secondary = silenceSkipping;
      this.tertiary = speed;
      // The array entries are read back from the slots, so the array and the slots refer to the
      // same two processor objects.
      allWorkers[workers.length] = (AudioProcessor)this.secondary;
      allWorkers[workers.length + 1] = (AudioProcessor)this.tertiary;
   }

   /**
    * Kind 17: tertiary is the kind-18 channel, and secondary holds the current event sink, null
    * while no stream is open.
    */
   public MultiRoleHolder(MultiRoleHolder channel, StreamHandler handler) {
      this.kind = 17;
      this.tertiary = channel;
      this.secondary = new AtomicReference<>(null);
      this.primary = handler;
   }

   /**
    * Kind 1 loader role: primary is a ReleasableExecutor wrapping a single-thread executor whose
    * thread name ends with the given suffix, so loads run one at a time.
    */
   public MultiRoleHolder(String threadNameSuffix) {
      this(1, new ReleasableExecutor(Executors.newSingleThreadExecutor(new LoaderThreadFactory("ExoPlayer:Loader:".concat(threadNameSuffix), 2)), new SharedOperations(13)));
   }

   /**
    * Kind 4: registers a stream event callback on the track's AudioTrack, with callbacks delivered
    * through the handler built here, which primary keeps.
    */
   public MultiRoleHolder(AudioTrackHolder trackHolder) {
      this.kind = 4;
      this.tertiary = trackHolder;
      Handler handler = MediaUtil.createHandler(null);
      this.primary = handler;
      StreamEventCallback callback = new StreamEventCallback(this);
      this.secondary = callback;
      trackHolder.audioTrack.registerStreamEventCallback(new HandlerExecutor(handler, 0), callback);
   }

   /**
    * Kind 22: second step of a biometric-to-biometric migration; secondary is the cipher from the
    * second authentication and primary the values that onSuccess re-encrypts with it.
    */
   public MultiRoleHolder(MigrationState migrationState, Cipher cipher, HashMap map) {
      this.kind = 22;
      this.tertiary = migrationState;
      this.secondary = cipher;
      this.primary = map;
   }

   /**
    * Kind 14: primary maps keys to session entries; releaseSession removes one and lowers the
    * pooled reference count in the pool kept in tertiary.
    */
   public MultiRoleHolder(SessionPool pool, SessionEntry entry) {
      this.kind = 14;
      this.tertiary = pool;
      this.primary = new HashMap();
      this.secondary = entry;
   }

   /**
    * Kind 8: schedules a TimeoutTask 2000 ms ahead on the owner's scheduler executor and keeps the
    * future in primary. The owner's scheduler must be a SchedulerHolder or the cast fails. The
    * flag in secondary starts false.
    */
   public MultiRoleHolder(TimeoutOwner owner) {
      this.kind = 8;
      this.tertiary = owner;
      this.secondary = new AtomicBoolean(false);
      this.primary = ((SchedulerHolder)owner.scheduler).executor.schedule(new TimeoutTask(this, 0), 2000L, TimeUnit.MILLISECONDS);
   }

   /**
    * Kind 19: holds the context only through a WeakReference and registers a device-id change
    * listener whose callbacks run through a task bound to the owner's dispatcher and scope.
    */
   public MultiRoleHolder(DeviceOwner owner, Context context) {
      this.kind = 19;
      this.tertiary = owner;
      this.primary = new WeakReference<>(context);
      DeviceIdListener listener = new DeviceIdListener(this);
      this.secondary = listener;
      BoundTask task = owner.dispatcher.bind(owner.scope, null);
      context.registerDeviceIdChangeListener(new TaskExecutor(task, 0), listener);
   }

   /**
    * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
    * check inside the lock stops a second construction by a thread that waited. The instance is
    * built with kind 0, the startup-initializer role.
    */
   public static MultiRoleHolder getInstance(Context context) {
      if (instance == null) {
         synchronized (LOCK) {
            if (instance == null) {
               instance = new MultiRoleHolder(context, 0);
            }
         }
      }
      return instance;
   }

   /**
    * Builds the kind-21 holder with a LoaderState that is neither initialized nor started, a
    * JniFactory, and a cached thread pool; the same pool is stored both in the LoaderState and in
    * tertiary.
    */
   public static MultiRoleHolder createDefaultInstance() {
      if (defaultInstance == null) {
         JniFactory jniFactory = new JniFactory(8);
         PoolThreadFactory threadFactory = new PoolThreadFactory();
         threadFactory.nextId = 0;
         ExecutorService executorService = Executors.newCachedThreadPool(threadFactory);
         FlutterJNI flutterJNI = new FlutterJNI();
         LoaderState loaderState = new LoaderState();
         loaderState.initialized = false;
         loaderState.initStarted = false;
         loaderState.flutterJni = flutterJNI;
         loaderState.executorService = executorService;
         MultiRoleHolder p = new MultiRoleHolder();
         p.primary = loaderState;
         p.secondary = jniFactory;
         p.tertiary = executorService;
         defaultInstance = p;
      }
      return defaultInstance;
   }

   /**
    * Kind-17 stream handler for a method-coded channel. "listen" opens a stream, closing any open
    * one first; "cancel" closes the open stream; any other method gets a null reply. Every path
    * sends exactly one reply.
    */
   @Override
   public void onListen(ByteBuffer byteBuffer, BinaryReply reply) {
      AtomicReference atomicReference = (AtomicReference) this.secondary;
      StreamHandler streamHandler = (StreamHandler)this.primary;
      MultiRoleHolder multiRoleHolder = (MultiRoleHolder)this.tertiary;
      String channelName = (String)multiRoleHolder.secondary;
      MethodCodec methodCodec = (MethodCodec)multiRoleHolder.tertiary;
      String methodName = (String)methodCodec.decodeCall(byteBuffer).method;
      if (methodName.equals("listen")) {
         IncomingEventSink eventSink = new IncomingEventSink(this);
         // getAndSet installs the new sink and returns the previous one in one step. A non-null
         // result means a stream was still open, so onCancel runs before listen; a failure there
         // is only logged, so the new stream still opens.
         if (atomicReference.getAndSet(eventSink) != null) {
            try {
               streamHandler.onCancel();
            } catch (RuntimeException e) {
               Log.e("EventChannel#" + channelName, "Failed to close existing event stream", e);
            }
         }

         try {
            streamHandler.listen(eventSink);
            reply.reply(methodCodec.encodeSuccess(null));
         } catch (RuntimeException e) {
            // The sink was installed before listen failed, so it is cleared again; a later
            // "cancel" then answers "No active stream to cancel" instead of cancelling a stream
            // that never opened.
            atomicReference.set(null);
            Log.e("EventChannel#" + channelName, "Failed to open event stream", e);
            reply.reply(methodCodec.encodeError("error", e.getMessage(), null));
         }
      } else if (methodName.equals("cancel")) {
         // Taking the sink out with getAndSet(null) means that, of two cancels, only the one that
         // receives a non-null sink calls onCancel.
         EventSink eventSink = (EventSink)atomicReference.getAndSet(null);
         if (eventSink != null) {
            try {
               streamHandler.onCancel();
               reply.reply(methodCodec.encodeSuccess(null));
            } catch (RuntimeException e) {
               Log.e("EventChannel#" + channelName, "Failed to close event stream", e);
               reply.reply(methodCodec.encodeError("error", e.getMessage(), null));
            }
         } else {
            reply.reply(methodCodec.encodeError("error", "No active stream to cancel", null));
         }
      } else {
         // Unknown method names get a null reply rather than an error envelope.
         reply.reply(null);
      }
   }

   /**
    * Kind 15 compositor: draws each overlay's texture into the output texture's framebuffer. The
    * GL program is built on the first call and reused. The background size is updated before any
    * overlay matrix is computed, because getTransformationMatrix uses it.
    */
   public void drawFrames(ImmutableList overlays, TextureInfo outputTexture) throws FrameProcessingException {
      OverlayMatrixProvider matrixProvider = (OverlayMatrixProvider)this.primary;
      // Secondary stays null until the first call; an IOException while loading the shader files
      // is rethrown as FrameProcessingException, and the slot stays null so the next call tries
      // again.
      if (this.secondary == null) {
         try {
            this.secondary = new GlProgramWrapper((Context)this.tertiary, "shaders/vertex_shader_transformation_es2.glsl", "shaders/fragment_shader_alpha_scale_es2.glsl");
            ((GlProgramWrapper)this.secondary).setPositionBuffer(SharedUtils.normalizedCoordinateBounds());
            ((GlProgramWrapper)this.secondary).setMatrixUniform("uTexTransformationMatrix", SharedUtils.createIdentityMatrix());
         } catch (IOException e) {
            throw new FrameProcessingException(e);
         }
      }

      int fboId = outputTexture.fboId;
      int height = outputTexture.height;
      int width = outputTexture.width;
      SharedUtils.focusFramebuffer(fboId, width, height);
      // Replaced on every call, so overlay matrices follow the current output size even when it
      // changes between frames.
      matrixProvider.backgroundSize = new SizeInfo(width, height);
      SharedUtils.clearFocusedBuffers();
      GlProgramWrapper program = (GlProgramWrapper)this.secondary;
      GLES20.glUseProgram(program.programId);
      SharedUtils.checkGlError();
      // The capability enabled here, together with the separate blend function, applies only to
      // the overlay draws; the same capability is switched off after the loop.
      GLES20.glEnable(3042);
      GLES20.glBlendFuncSeparate(770, 771, 1, 771);
      SharedUtils.checkGlError();

      // Overlays are drawn back to front.
      for(int i = overlays.size() - 1; i >= 0; --i) {
         // Walking from the last index to 0 draws element 0 last, so earlier list entries end up
         // on top of later ones.
         OverlayFrame overlay = (OverlayFrame)overlays.get(i);
         program = (GlProgramWrapper)this.secondary;
         TextureInfo texture = overlay.frame.texture;
         program.setSamplerUniform(texture.texId, 0, "uTexSampler");
         ((GlProgramWrapper)this.secondary).setMatrixUniform("uTransformationMatrix", matrixProvider.getTransformationMatrix(new SizeInfo(texture.width, texture.height), overlay.settings));
         ((GlProgramWrapper)this.secondary).setFloatUniform(1.0F, "uAlphaScale");
         ((GlProgramWrapper)this.secondary).bindAttributesAndUniforms();
         GLES20.glDrawArrays(5, 0, 4);
         SharedUtils.checkGlError();
      }

      GLES20.glDisable(3042);
      SharedUtils.checkGlError();
   }

   /**
    * Takes an index counted over visible children only. An index with no visible child maps to -1,
    * and ViewGroup.getChildAt then returns null.
    */
   public View getChildViewAt(int i) {
      int index = this.toRecyclerIndex(i);
      return ((RecyclerCallback)this.primary).recyclerView.getChildAt(index);
   }

   /**
    * Counts raw children minus the hidden list; 5 children with 2 hidden give 3.
    */
   public int getVisibleChildCount() {
      return ((RecyclerCallback)this.primary).recyclerView.getChildCount() - ((ArrayList)this.tertiary).size();
   }

   /**
    * Returns -1 until extractFrom has created an input; after that, the input's current position.
    */
   public long getPosition() {
      return this.tertiary != null ? ((ExtractorInputImpl)this.tertiary).position : -1L;
   }

   // Maps an index among visible children to an index among all children, skipping hidden ones.
   public int toRecyclerIndex(int i) {
      // Starts by guessing offset = i and moves forward by the number of visible positions still
      // missing. For example, with hidden flags at 1 and 2 and i = 2, if countOnesBefore(n) counts
      // the flags below n: offset 2 gives diff 1, offset 3 gives diff 1, and offset 4 gives diff
      // 0, so 4 is returned, the third visible child. A negative i, or an offset that reaches the
      // child count, yields -1.
      BitBucket bucket = (BitBucket)this.secondary;
      if (i >= 0) {
         int childCount = ((RecyclerCallback)this.primary).recyclerView.getChildCount();
         int offset = i;

         while(offset < childCount) {
            int diff = i - (offset - bucket.countOnesBefore(offset));
            if (diff == 0) {
               // When diff reaches 0, the offset itself may be hidden, so it steps over the run of
               // hidden flags to the next visible child.
               while(bucket.get(offset)) {
                  ++offset;
               }

               return offset;
            }
            offset += diff;
         }
      }

      return -1;
   }

   /**
    * Kind 5 adds an HDR profile derived from the base profiles; every other kind filters the
    * wrapped provider's video profiles.
    */
   @Override
   public EncoderProfiles getAll(int quality) {
      switch (this.kind) {
         case 5:
            return getHdrEncoderProfiles(quality);
         default:
            return getEncoderProfiles(quality);
      }
   }

   /**
    * Results are cached per quality, nulls included, so a quality that yields nothing is not
    * recomputed. A quality the base provider lacks returns null without being cached. The result
    * keeps every base video profile and appends one 10-bit profile derived from the first SDR
    * profile, but only when the encoder capabilities accept it.
    */
   public EncoderProfiles getHdrEncoderProfiles(int quality) {
      BaseProfilesProvider baseProvider = (BaseProfilesProvider)this.secondary;
      HashMap hashMap = (HashMap)this.primary;
      if (hashMap.containsKey(quality)) {
         return (EncoderProfiles)hashMap.get(quality);
      } else if (baseProvider.hasProfile(quality)) {
         EncoderProfiles profiles = baseProvider.getAll(quality);
         EncoderProfilesValue result = null;
         if (profiles != null) {
            ArrayList<VideoProfile> videoProfiles = new ArrayList(profiles.getVideoProfiles());
            Iterator profileVideoIterator = profiles.getVideoProfiles().iterator();

            VideoProfile sdrProfile;
            while(true) {
               if (!profileVideoIterator.hasNext()) {
                  sdrProfile = null;
                  break;
               }

               sdrProfile = (VideoProfile)profileVideoIterator.next();
               // The template is the first profile whose hdrFormat is 0; if there is none, no HDR
               // profile is added and the base video list is used as it is.
               if (sdrProfile.hdrFormat == 0) {
                  break;
               }
            }

            VideoProfile hdrVideoProfile;
            if (sdrProfile == null) {
               hdrVideoProfile = null;
            } else {
               int codec = sdrProfile.codec;
               String mediaType = sdrProfile.mediaType;
               int profile = sdrProfile.profile;
               // A template that reaches this point has hdrFormat 0, so codec, media type and
               // profile are replaced by codec 5, "video/hevc" and profile 2.
               if (sdrProfile.hdrFormat != 1) {
                  codec = 5;
                  mediaType = "video/hevc";
                  profile = 2;
               }

               int bitrate = sdrProfile.bitrate;
               int bitDepth = sdrProfile.bitDepth;
               if (10 != bitDepth) {
                  // Bitrate scales with bit depth as bitrate times 10 / bitDepth, truncated to
                  // int; an 8-bit template at 10,000,000 bps gives 12,500,000 bps. A 10-bit
                  // template keeps its bitrate.
                  int speculativeBitrate = (int)(bitrate * new Rational(10, bitDepth).doubleValue());
                  if (Checks.isDebugEnabled("BackupHdrProfileEncoderProfilesProvider")) {
                     Checks.debug("BackupHdrProfileEncoderProfilesProvider", String.format("Base Bitrate(%dbps) * Bit Depth Ratio (%d / %d) = %d", bitrate, 10, bitDepth, speculativeBitrate));
                  }

                  bitrate = speculativeBitrate;
               }

               // Copies frame rate, size and chroma subsampling from the template, with bit depth
               // 10 and 1 as the last argument.
               hdrVideoProfile = new VideoProfile(codec, mediaType, bitrate, sdrProfile.frameRate, sdrProfile.width, sdrProfile.height, profile, 10, sdrProfile.chromaSubsampling, 1);
            }

            CapabilitiesLookup fn = (CapabilitiesLookup)this.tertiary;
            if (hdrVideoProfile != null) {
               EncoderConfig config = EncoderConfigs.toConfig(hdrVideoProfile);
               EncoderCapabilities videoCapabilities = (EncoderCapabilities)fn.apply(config);
               // When no capabilities are found for the config, or the size is unsupported, the
               // HDR profile is dropped, but the base profiles are still returned.
               if (videoCapabilities == null || !videoCapabilities.isSizeSupported(hdrVideoProfile.width, hdrVideoProfile.height)) {
                  hdrVideoProfile = null;
               } else {
                  int configuredBitrate = config.bitrate;
                  // The config's bitrate is clamped into the encoder's supported range, and the
                  // profile is rebuilt with the clamped value only when clamping changed it.
                  int newBitrate = videoCapabilities.getBitrateRange().clamp(configuredBitrate);
                  if (newBitrate != configuredBitrate) {
                     hdrVideoProfile = new VideoProfile(hdrVideoProfile.codec, hdrVideoProfile.mediaType, newBitrate, hdrVideoProfile.frameRate, hdrVideoProfile.width, hdrVideoProfile.height, hdrVideoProfile.profile, hdrVideoProfile.bitDepth, hdrVideoProfile.chromaSubsampling, hdrVideoProfile.hdrFormat);
                  }
               }
            }

            if (hdrVideoProfile != null) {
               videoProfiles.add(hdrVideoProfile);
            }

            if (!videoProfiles.isEmpty()) {
               result = EncoderProfilesValue.create(profiles.getDefaultDuration(), profiles.getFileFormat(), profiles.getAudioProfiles(), videoProfiles);
            }
         }

         // Caches null as well when the provider returned null or the video list ended up empty.
         hashMap.put(quality, result);
         return result;
      } else {
         return null;
      }
   }

   /**
    * Keeps only the video profiles that ProfileFilters.matches accepts against the filter, keeping
    * audio profiles, default duration and file format. If none match, the quality is cached as
    * null, which makes hasProfile report false for it.
    */
   public EncoderProfiles getEncoderProfiles(int quality) {
      ProfilesProvider provider = (ProfilesProvider)this.secondary;
      HashMap hashMap = (HashMap)this.primary;
      if (hashMap.containsKey(quality)) {
         return (EncoderProfiles)hashMap.get(quality);
      } else if (provider.hasProfile(quality)) {
         EncoderProfiles profiles = provider.getAll(quality);
         ProfileFilter videoValidator = (ProfileFilter)this.tertiary;
         EncoderProfilesValue result = null;
         if (profiles != null) {
            ArrayList<VideoProfile> matching = new ArrayList();
            Iterator iterator = profiles.getVideoProfiles().iterator();

            while(iterator.hasNext()) {
               VideoProfile videoProfile = (VideoProfile)iterator.next();
               if (ProfileFilters.matches(videoProfile, videoValidator)) {
                  matching.add(videoProfile);
               }
            }

            if (!matching.isEmpty()) {
               result = EncoderProfilesValue.create(profiles.getDefaultDuration(), profiles.getFileFormat(), profiles.getAudioProfiles(), matching);
            }
         }

         hashMap.put(quality, result);
         return result;
      } else {
         return null;
      }
   }

   /**
    * Takes a raw index, so hidden children count here, unlike in getChildViewAt.
    */
   public View getChildView(int position) {
      return ((RecyclerCallback)this.primary).recyclerView.getChildAt(position);
   }

   /**
    * Raw child count, hidden children included; getVisibleChildCount leaves them out.
    */
   public int getChildCount() {
      return ((RecyclerCallback)this.primary).recyclerView.getChildCount();
   }

   /**
    * True when tertiary holds anything; in the loader role that is the IOException that
    * maybeThrowError rethrows first, and prepareLoader clears it.
    */
   public boolean hasPendingError() {
      return this.tertiary != null;
   }

   /**
    * Adds the view to the hidden list, saves its holder's accessibility importance and sets it to
    * 4. When parent.I() is true, the change goes into the holder's pendingImportance and the
    * holder is added to parent.q0 instead of being applied to the view at once.
    */
   public void hideView(View child) {
      ((ArrayList)this.tertiary).add(child);
      RecyclerCallback callback = (RecyclerCallback)this.primary;
      ItemHolder holder = RecyclerView.F(child);
      if (holder != null) {
         View vh = holder.itemView;
         RecyclerView parent = callback.recyclerView;
         int state = holder.pendingImportance;
         // A pending value other than -1 is a change not yet applied to the view, so it, not the
         // view's current setting, is what unhideView must restore.
         if (state != -1) {
            holder.savedImportance = state;
         } else {
            Field field = ViewCompatHelper.delegateField;
            holder.savedImportance = vh.getImportantForAccessibility();
         }

         if (parent.I()) {
            holder.pendingImportance = 4;
            parent.q0.add(holder);
         } else {
            Field field = ViewCompatHelper.delegateField;
            vh.setImportantForAccessibility(4);
         }

      }
   }

   /**
    * Wraps the reader in a new input on every call, but selects and initializes an extractor only
    * once; later calls update the input and return early. A single candidate is taken without
    * sniffing. Otherwise each candidate sniffs in order, and the first one that accepts is kept.
    */
   public void extractFrom(DataReader reader, Uri uri, Map map, long startPosition, long length, ExtractorSink output) throws IOException {
      ExtractorInputImpl input = new ExtractorInputImpl(reader, startPosition, length);
      this.tertiary = input;
      if (this.secondary != null) {
         return;
      }

      MediaExtractor[] extractors = ((ExtractorFactory)this.primary).createExtractors(uri, map);
      int count = extractors.length;
      ArgumentChecks.checkNonnegative("expectedSize", count);
      ImmutableList.Builder sniffFailures = ImmutableList.builderWithExpectedSize(count);
      // With exactly one candidate there is nothing to choose between, so sniff is skipped.
      if (extractors.length == 1) {
         this.secondary = extractors[0];
      } else {
         int index = 0;

         while (true) {
            if (index >= count) {
               if (this.secondary != null) {
                  break;
               }

               Joiner listFormat = Joiner.on(", ");
               String message = "None of the available extractors (" + listFormat.join(Lists.transform(ImmutableList.copyOf(extractors), new SimpleFunction(19))) + ") could read the stream.";
               // getClass throws NullPointerException when uri is null, before the format
               // exception is built.
               uri.getClass();
               ImmutableList failures = sniffFailures.build();
               throw new UnrecognizedFormatException(message, failures);
            }

            MediaExtractor extractor = extractors[index];
            try {
               // Sniffing reads through peeking; a successful sniff resets the peek position so
               // the chosen extractor starts from the beginning of the input.
               if (extractor.sniff(input)) {
                  this.secondary = extractor;
                  input.peekPosition = 0;
                  break;
               }

               sniffFailures.addAll(extractor.getSniffFailureDetails());
            } catch (EOFException e) {
               // Running out of input while sniffing only means this extractor does not match.
            } catch (Throwable e) {
               // For any failure other than EOF, the read position must still equal startPosition;
               // the peek is reset and the throwable is rethrown, so the remaining candidates are
               // not tried.
               Checks.checkState(this.secondary != null || input.position == startPosition);
               input.peekPosition = 0;
               throw e;
            }

            // A rejecting candidate must not have moved the read position, and resetting the peek
            // gives the next candidate the same starting bytes. Sniff failure details were added
            // to the list reported if none match.
            Checks.checkState(this.secondary != null || input.position == startPosition);
            input.peekPosition = 0;
            index++;
         }
      }

      ((MediaExtractor)this.secondary).init(output);
   }

   /**
    * True once secondary holds anything, which in the extractor role is the extractor that
    * extractFrom selected.
    */
   public boolean isPrepared() {
      return this.secondary != null;
   }

   /**
    * Cancels any load still running, then queues the callback on the loader executor before
    * passing that executor to its releaser, so the callback is submitted while the executor is
    * still being handed over.
    */
   public void release(ReleaseCallback callback) {
      ReleasableExecutor dispatcher = (ReleasableExecutor)this.primary;
      LoadTask loadTask = (LoadTask)this.secondary;
      if (loadTask != null) {
         loadTask.cancel(true);
      }

      if (callback != null) {
         dispatcher.execute(new TaskRunnable(6, callback));
      }

      dispatcher.releaser.accept(dispatcher.executor);
   }

   /**
    * Reverses what requestAudioRouting applied for the same config: it abandons focus, switches
    * SCO off only if the config had turned it on, and restores the mode and speakerphone values
    * the session manager saved, each only when the config had changed it.
    */
   public void activateAudioRouting(AudioSessionConfig request) {
      AudioSessionManager sessionManager = (AudioSessionManager)this.secondary;
      AudioManager audioManager = sessionManager.audioManager;
      sessionManager.abandonFocus();
      if (request.useBluetoothSco) {
         sessionManager.setBluetoothSco(false);
      }

      if (request.mode != 0) {
         audioManager.setMode(sessionManager.savedMode);
      }

      if (request.speakerphoneOn) {
         audioManager.setSpeakerphoneOn(sessionManager.savedSpeakerphone);
      }

   }

   /**
    * getClass throws NullPointerException when the key was never registered. The pooled reference
    * count is lowered while holding the pooled object's own lock, so concurrent releases each
    * subtract one.
    */
   public void releaseSession(SessionKey key) {
      SessionEntry session = (SessionEntry)((HashMap)this.primary).remove(key);
      session.getClass();
      SessionPool pool = (SessionPool)this.tertiary;
      PooledSession pooled = (PooledSession)pool.entries.get(session);
      if (pooled != null) {
         synchronized(pooled) {
            --pooled.refCount;
         }
      }
   }

   /**
    * A null listener removes the channel's handler; otherwise the handler is a kind-17 holder that
    * points back at this channel for its name and codec.
    */
   public void registerListener(StreamHandler listener) {
      String channelName = (String)this.secondary;
      ((BinaryMessenger)this.primary).setMessageHandler(channelName, listener == null ? null : new MultiRoleHolder(this, listener));
   }

   /**
    * Must run on a thread with a Looper, since getClass throws NullPointerException when myLooper
    * returns null. It clears any stored fatal error, and checkState rejects the call while another
    * load is still held in secondary. The task records elapsedRealtime as its start time.
    */
   public void prepareLoader(Loadable loadable, LoadCallback callback, int defaultMinRetryCount) {
      Looper looper = Looper.myLooper();
      looper.getClass();
      this.tertiary = null;
      long nowMs = SystemClock.elapsedRealtime();
      LoadTask loadTask = new LoadTask(this, looper, loadable, callback, defaultMinRetryCount, nowMs);
      Checks.checkState(this.secondary == null);
      this.secondary = loadTask;
      loadTask.start();
   }

   /**
    * On API 31 and up, the communication device is cleared; below that, Bluetooth SCO is stopped
    * if it is on. The device callback is unregistered only if one is held, and the receiver only
    * if its registered flag is set, because unregisterReceiver throws for a receiver that is not
    * registered.
    */
   public void resetAudioRouting() {
      AudioRouteReceiver receiver = (AudioRouteReceiver)this.secondary;
      if (receiver != null) {
         AudioManager audioManager = receiver.audioManager;
         if (Build.VERSION.SDK_INT >= 31) {
            audioManager.clearCommunicationDevice();
         } else if (audioManager.isBluetoothScoOn()) {
            audioManager.stopBluetoothSco();
         }

         DeviceCallback device = receiver.deviceCallback;
         if (device != null) {
            audioManager.unregisterAudioDeviceCallback(device);
            receiver.deviceCallback = null;
         }

         receiver.selectedDevice = null;
         receiver.connected = false;
         if (receiver.registered) {
            receiver.context.unregisterReceiver(receiver);
            receiver.registered = false;
         }
      }

      // Cleared even when no receiver was held, so repeated calls are harmless.
      this.secondary = null;
   }

   /**
    * Does nothing for a view that is not in the hidden list. Otherwise it restores the saved
    * importance, directly or through pendingImportance and parent.q0 when parent.I() is true.
    */
   public void unhideView(View child) {
      if (((ArrayList)this.tertiary).remove(child)) {
         RecyclerCallback callback = (RecyclerCallback)this.primary;
         ItemHolder holder = RecyclerView.F(child);
         if (holder != null) {
            RecyclerView parent = callback.recyclerView;
            int state = holder.savedImportance;
            if (parent.I()) {
               holder.pendingImportance = state;
               parent.q0.add(holder);
            } else {
               View vh = holder.itemView;
               Field field = ViewCompatHelper.delegateField;
               vh.setImportantForAccessibility(state);
            }

            // Reset after restoring, so a later hideView starts from a fresh saved value.
            holder.savedImportance = 0;
         }
      }

   }

   /**
    * Each kind is one step of the secure-storage flow. Kinds 22 and 26 to 28 continue after
    * authentication, 23 finishes a read, and 24 and 25 run key relocation and migration before
    * continuing. The default kind dispatches a pending method call once storage is ready, and each
    * step reports failure through its own callback.
    */
   @Override
   public void onSuccess(Object result) {
      boolean biometricAvailable = false;
      switch(this.kind) {
         // Creates a storage cipher from the cipher unlocked by the second authentication,
         // re-encrypts every value in primary into the migration's preferences, and only then
         // installs that cipher on the storage. Any exception goes to the migration callback, and
         // the old cipher stays in place.
         case 22: {
            Guards.consume(result);
            MigrationState migrationState = (MigrationState)this.tertiary;
            PluginDispatcher callback = migrationState.callback;

            try {
               Log.d("FlutterSecureStorage", "Step 6/7: Initializing current biometric cipher...");
               SecureStorage storageService = migrationState.storage;
               StorageCipher currentBiometricStorageData = storageService.algorithm.createCipher(storageService.context, (Cipher) this.secondary);

               Log.d("FlutterSecureStorage", "Step 7/7: Encrypting all data with current biometric cipher...");
               SecureStorage.encryptAll((HashMap)this.primary, migrationState.preferences, currentBiometricStorageData);

               storageService.storageCipher = currentBiometricStorageData;
               Log.i("FlutterSecureStorage", "Biometric\u2192Biometric migration completed! Data now uses new biometric cipher.");
               callback.onSuccess(null);
            } catch (Exception e) {
               Log.e("FlutterSecureStorage", "Failed to complete migration after second authentication", e);
               callback.onError(e);
            }
            break;
         }
         // Reads the Base64 entry for the key and decrypts it, with a missing entry reported as
         // null. After a failure, recoverFromError decides whether the same read is tried once
         // more; a second failure is reported without another retry.
         case 23: {
            StorageCipher cipher = (StorageCipher)result;
            String key = (String)this.secondary;
            SecureStorage service = (SecureStorage)this.tertiary;
            ReplyCallback reply = (ReplyCallback)this.primary;

            try {
               String stored = service.preferences.getString(key, null);
               String value = null;
               if (stored != null) {
                  byte[] decryptedValue = cipher.decrypt(Base64.decode(stored, 0));
                  Charset charset = SecureStorage.CHARSET;
                  value = new String(decryptedValue, charset);
               }

               reply.onResult(value);
            } catch (Exception e) {
               if (SecureStorage.recoverFromError(service, "read", key, e)) {
                  try {
                     String stored = service.preferences.getString(key, null);
                     String value = null;
                     if (stored != null) {
                        byte[] decryptedValue = cipher.decrypt(Base64.decode(stored, 0));
                        Charset charset = SecureStorage.CHARSET;
                        value = new String(decryptedValue, charset);
                     }

                     reply.onResult(value);
                  } catch (Exception retryError) {
                     reply.onError(retryError);
                  }
               } else {
                  reply.onError(e);
               }
            }
            break;
         }
         // Before migrating, moves a wrapped key left in the other key-storage preference file
         // into the one this instance uses. Whether or not the move succeeds, the migration then
         // runs with a kind-25 continuation.
         case 24: {
            Void unused = (Void)result;
            SecureStorage storage = (SecureStorage)this.tertiary;
            StorageOptions options = (StorageOptions)this.primary;
            MultiRoleHolder next = (MultiRoleHolder)this.secondary;
            Context context = storage.context;
            SharedPreferences preferences = context.getSharedPreferences(options.getPreferencesName(), 0);
            String preferencesName = options.getPreferencesName();
            CallInfo migrationCall = new CallInfo(context, preferencesName);
            SharedOperations keyCipher = KeyCipherAlgorithm.RSA_ECB_OAEPwithSHA_256andMGF1Padding.factory;
            String namespace = options.getPreferencesName();
            String keyPrefix = options.keyPrefix;
            SharedPreferences keyStorage = context.getSharedPreferences("FlutterSecureKeyStorage", 0);
            // Entry name under which the wrapped key is stored; the same name is used in both
            // key-storage files.
            String keyStoreKey = "AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK";
            SharedPreferences legacyKeyStorage = context.getSharedPreferences("FlutterSecureKeyStorage:" + namespace, 0);
            StorageOptions asymmetricKeyPairAlias;
            // With a custom preferences name, the namespaced file is the target and the plain file
            // the source, and the key is unwrapped with the default-name key pair; otherwise the
            // plain file is the target and the namespace alias unwraps it.
            if (options.hasCustomName()) {
               asymmetricKeyPairAlias = options.withDefaultName();
               SharedPreferences tmp = keyStorage;
               keyStorage = legacyKeyStorage;
               legacyKeyStorage = tmp;
            } else {
               asymmetricKeyPairAlias = options.withName(namespace);
            }

            // Moves a wrapped key left under the other preference name, if it really belongs to this instance.
            if (keyStorage.getString(keyStoreKey, null) == null && legacyKeyStorage.getString(keyStoreKey, null) != null && KeyRecovery.findLegacyData(context, namespace, keyPrefix) != null) {
               // The key is moved only when the target lacks it, the source has it, and data from
               // the earlier layout is found. The unwrapped key must be 16 bytes and must decrypt
               // this instance's own data before it is rewrapped with the options' key pair and
               // written.
               try {
                  byte[] storedWrappedKey = Base64.decode(legacyKeyStorage.getString(keyStoreKey, null), 0);
                  Key unwrappedKey = keyCipher.create(context, asymmetricKeyPairAlias).unwrap(storedWrappedKey);
                  byte[] encoded = unwrappedKey.getEncoded();
                  if (encoded == null || encoded.length != 16) {
                     String size = encoded == null ? "null" : encoded.length + " bytes";
                     throw new Exception("Unwrapped key is not AES-key-shaped (" + size + "); likely belongs to a different instance");
                  }

                  if (!KeyRecovery.decryptsOwnData(context, namespace, keyPrefix, encoded)) {
                     throw new Exception("Unwrapped key does not decrypt this instance's own data; likely a different instance's key under the same preference name");
                  }

                  byte[] rewrappedKey = keyCipher.create(context, options).wrap(unwrappedKey);
                  keyStorage.edit().putString(keyStoreKey, Base64.encodeToString(rewrappedKey, 0)).apply();
                  Log.i("LegacyNamespaceKeyRecovery", "Moved wrapped key for namespace '" + namespace + "'");
               } catch (Throwable t) {
                  // VirtualMachineError is rethrown so that errors such as OutOfMemoryError are
                  // not logged as an ordinary failed move; anything else only logs, and the
                  // migration still runs.
                  if (t instanceof VirtualMachineError) {
                     throw (VirtualMachineError)t;
                  }

                  Log.w("LegacyNamespaceKeyRecovery", "Could not move wrapped key for namespace '" + namespace + "'", t);
               }
            }

            // The kind-25 holder keeps the storage in tertiary, the preferences opened above in
            // primary and the next step in secondary.
            storage.runMigration(migrationCall, new MultiRoleHolder(storage, preferences, next, 25));
            break;
         }
         // Switches the storage to the preferences opened in case 24 only after the migration
         // reports success, then continues the chain.
         case 25: {
            Void v = (Void)result;
            ((SecureStorage)this.tertiary).preferences = (SharedPreferences)this.primary;
            ((MultiRoleHolder)this.secondary).onSuccess(null);
            break;
         }
         // Uses the cipher unlocked by authentication to decrypt the key bytes, and stores the
         // result Base64-encoded in the biometric preferences file named by the storage options.
         // The next step then receives success, or the exception if any step fails.
         case 26: {
            Guards.consume(result);
            PluginDispatcher holder = (PluginDispatcher)this.tertiary;
            MultiRoleHolder next = (MultiRoleHolder)holder.third;

            try {
               Context ctx = ((SecureStorage)holder.fourth).context;
               StorageOptions storageKey = (StorageOptions)holder.first;
               Cipher cipher = (Cipher)this.primary;
               byte[] encryptedKey = (byte[])this.secondary;
               SharedPreferences biometricStorage = ctx.getSharedPreferences(storageKey.getBiometricPreferencesName(), 0);
               byte[] decryptedKey = cipher.doFinal(encryptedKey);
               biometricStorage.edit().putString("BVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK", Base64.encodeToString(decryptedKey, 0)).apply();
               Log.i("FlutterSecureStorage", "Biometric app key relocated for the new storage namespace.");
               next.onSuccess(null);
            } catch (Exception e) {
               Log.e("FlutterSecureStorage", "Failed to store relocated biometric app key", e);
               next.onError(e);
            }
            break;
         }
         case 28:
            // The relocated app key is in place: the values cipher is made from it.
            try {
               ((SecureStorage)this.tertiary).withCipher((SecureStorageCallback)this.primary, true);
            } catch (Exception e) {
               // Exceptions thrown while withCipher runs go through this holder's onError, which
               // for kind 28 forwards them to the same primary callback.
               onError(e);
            }
            break;
         // Builds the storage cipher from the authenticated CryptoObject's cipher. Any failure
         // apart from VirtualMachineError goes to handleAuthFailure along with the CallInfo kept
         // in secondary.
         case 27: {
            BiometricPrompt.AuthenticationResult authResult = (BiometricPrompt.AuthenticationResult)result;
            SecureStorageCallback authCallback = (SecureStorageCallback)this.primary;
            SecureStorage biometricService = (SecureStorage)this.tertiary;

            try {
               biometricService.storageCipher = biometricService.algorithm.createCipher(biometricService.context, authResult.getCryptoObject().getCipher());

               Log.d("FlutterSecureStorage", "Biometric authentication succeeded");

               authCallback.onSuccess(null);
            } catch (Throwable t) {
               if (t instanceof VirtualMachineError) {
                  throw (VirtualMachineError)t;
               }

               CallInfo migrationContext = (CallInfo) this.secondary;

               biometricService.handleAuthFailure(migrationContext, authCallback, new Exception(t), "Biometric key decrypt failed after successful authentication");
            }
            break;
         }
         // Dispatches a pending method call by name. Read, write and readAll continue
         // asynchronously through withCipher and a ReplyCallback; the other methods answer at
         // once. Unknown names get notImplemented.
         default: {
            Void unused = (Void)result;
            SecureStorage storage = (SecureStorage)this.primary;
            PendingCall pendingCall = (PendingCall)this.tertiary;
            CallResult channelResult = (CallResult)pendingCall.result;

            try {
               CallInfo call = (CallInfo)pendingCall.call;
               switch ((String)call.method) {
                  case "isDeviceSecure":
                     channelResult.success(storage.isDeviceSecure());
                     return;
                  case "isBiometricAvailable":
                     // From API 30, availability needs BiometricManager.canAuthenticate to return
                     // 0 and the device to be secure; the authenticator flags passed depend on
                     // options.biometricOnly. Below API 30, only the device's secure state is
                     // checked.
                     if (Build.VERSION.SDK_INT >= 30) {
                        BiometricManager biometricManager = storage.context.getSystemService(BiometricManager.class);
                        if (biometricManager != null && biometricManager.canAuthenticate(storage.options.biometricOnly ? 15 : 32783) == 0
                              && storage.isDeviceSecure()) {
                           biometricAvailable = true;
                        }
                     } else {
                        biometricAvailable = storage.isDeviceSecure();
                     }

                     channelResult.success(biometricAvailable);
                     return;
                  case "delete": {
                     String key = KeyNames.getKey(storage, call);
                     SharedPreferences.Editor editor = storage.preferences.edit();
                     editor.remove(key);
                     editor.apply();
                     channelResult.success(null);
                     return;
                  }
                  case "deleteAll":
                     storage.deleteAll();
                     channelResult.success(null);
                     return;
                  case "read": {
                     String key = KeyNames.getKey(storage, call);
                     // A missing key answers null at once, without building a cipher.
                     if (storage.preferences.contains(key)) {
                        ReplyCallback reply = new ReplyCallback(this, 1);
                        storage.withCipher(new MultiRoleHolder(storage, reply, key, 23), false);
                        return;
                     }

                     channelResult.success(null);
                     return;
                  }
                  case "write": {
                     String key = KeyNames.getKey(storage, call);
                     String value = (String)((Map)call.arguments).get("value");
                     // A null "value" argument is rejected with error code "null" and nothing is
                     // written.
                     if (value != null) {
                        ReplyCallback reply = new ReplyCallback(this, 0);
                        storage.withCipher(new PluginDispatcher(storage, key, value, reply, 14), false);
                        return;
                     }

                     channelResult.error("null", null, null);
                     return;
                  }
                  case "containsKey": {
                     String key = KeyNames.getKey(storage, call);
                     channelResult.success(storage.preferences.contains(key));
                     return;
                  }
                  case "readAll": {
                     ReplyCallback reply = new ReplyCallback(this, 2);
                     storage.withCipher(new CallInfo(7, storage, reply, false), false);
                     return;
                  }
                  default:
                     break;
               }

               channelResult.notImplemented();
            } catch (Throwable t) {
               if (t instanceof VirtualMachineError) {
                  throw (VirtualMachineError)t;
               }

               // With resetOnError set, a failure deletes all stored data and reports success with
               // a message; if the reset itself fails, that error is reported instead of the first
               // one. VirtualMachineError is rethrown above in either case.
               if (((StorageOptions)this.secondary).resetOnError) {
                  try {
                     storage.deleteAll();
                     channelResult.success("Data has been reset");
                  } catch (Throwable resetError) {
                     pendingCall.fail(resetError);
                  }
               } else {
                  pendingCall.fail(t);
               }
            }
            break;
         }
      }
   }

   /**
    * A stored fatal error is thrown first. Otherwise the current task's error is thrown only once
    * errorCount exceeds the minimum retry count: with a minimum of 3, errors 1 to 3 stay silent
    * and the fourth is thrown.
    */
   @Override
   public void maybeThrowError() {
      try {
         IOException loadError = (IOException) this.tertiary;
         if (loadError != null) {
            throw loadError;
         }

         LoadTask currentLoadTask = (LoadTask) this.secondary;
         if (currentLoadTask != null) {
            int minRetryCount = currentLoadTask.defaultMinRetryCount;
            IOException taskError = currentLoadTask.currentError;
            if (taskError != null && currentLoadTask.errorCount > minRetryCount) {
               throw taskError;
            }
         }
      } catch (Throwable t) {
         // sneakyThrow rethrows the IOException unwrapped, even though this method declares no
         // checked exceptions.
         throw sneakyThrow(t);
      }
   }

   /**
    * Records the video decoder's format in tertiary; the audio creators use secondary, so in this
    * role each slot holds the format of the last codec made for its track type.
    */
   @Override
   public CodecWrapper createVideoDecoder(TrackFormat format, Surface output, boolean secure, LogSessionId logSessionId) throws CodecCreationException {
      CodecWrapper result = ((DecoderSource)this.primary).createVideoDecoder(format, output, secure, logSessionId);
      this.tertiary = result.getFormat();
      return result;
   }

   @Override
   public CodecWrapper createAudioEncoder(TrackFormat format, LogSessionId logSessionId) throws CodecCreationException {
      CodecWrapper result = ((EncoderSource)this.primary).createAudioEncoder(format, logSessionId);
      this.secondary = result.getFormat();
      return result;
   }

   @Override
   public boolean audioNeedsEncoding() {
      return ((EncoderSource)this.primary).audioNeedsEncoding();
   }

   @Override
   public CodecWrapper createAudioDecoder(TrackFormat format, LogSessionId logSessionId) throws CodecCreationException {
      CodecWrapper result = ((DecoderSource)this.primary).createAudioDecoder(format, logSessionId);
      this.secondary = result.getFormat();
      return result;
   }

   @Override
   public boolean videoNeedsEncoding() {
      return ((EncoderSource)this.primary).videoNeedsEncoding();
   }

   /**
    * Synchronized on this holder, like the other frame callbacks, so flushing the consumer cannot
    * interleave with queueing frames or signalling end of stream. The producing program's flush
    * then goes through the task executor.
    */
   @Override
   public synchronized void onFlush() {
      ((FrameConsumer) this.secondary).onFlush();
      FrameTaskExecutor controlExecutor = (FrameTaskExecutor) this.tertiary;
      ShaderProgram processor = (ShaderProgram) this.primary;
      Objects.requireNonNull(processor);
      controlExecutor.submit(new ShaderProgramTask(processor, 0), true);
   }

   /**
    * The cancellation listener runs on the direct executor, so it runs on whichever thread
    * cancels. The completer is stored in the shared state, and the returned description uses the
    * callable's toString.
    */
   @Override
   public Object attachCompleter(Completer callback) {
      callback.addCancellationListener(new TaskRunnable(3, this), MoreExecutors.directExecutor());
      ((ScheduledTaskState) this.tertiary).completerRef.set(callback);
      return "HandlerScheduledFuture-" + ((Callable) this.secondary).toString();
   }

   @Override
   public synchronized void onCurrentOutputStreamEnded() {
      ((FrameConsumer) this.secondary).signalEndOfCurrentStream();
   }

   @Override
   public CodecWrapper createVideoEncoder(TrackFormat format, LogSessionId logSessionId) throws CodecCreationException {
      CodecWrapper result = ((EncoderSource)this.primary).createVideoEncoder(format, logSessionId);
      this.tertiary = result.getFormat();
      return result;
   }

   /**
    * Focus is requested only when the config asks for it and no focus listener is held yet, so
    * repeated calls do not stack requests. SCO, mode and speakerphone are then applied whatever
    * the focus result.
    */
   public void requestAudioRouting(AudioSessionConfig config) {
      AudioSessionManager sessionManager = (AudioSessionManager)this.secondary;
      AudioManager audioManager = sessionManager.audioManager;
      if (config.focusType != FocusType.NONE && sessionManager.focusListener == null) {
         Ref.ObjectRef listenerRef = new Ref.ObjectRef();
         FocusChangeListener focusListener = new FocusChangeListener(sessionManager, listenerRef);
         // The holder receives the listener after the listener has been built with it, so the
         // listener can reach itself through listenerRef.
         listenerRef.element = focusListener;
         sessionManager.focusListener = focusListener;
         int requestAudioFocus;
         // From API 26, a focus request with the given attributes is built and kept on the session
         // manager; older versions use the stream-based requestAudioFocus call with the same
         // listener.
         if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(1).setContentType(1).build();
            AudioFocusRequest.Builder builder = AudioFocusCompat.asBuilder(AudioFocusCompat.newBuilder().setAudioAttributes(attributes));
            Object listener = listenerRef.element;
            if (listener == null) {
               SharedUtils.throwUninitialized("listener");
               throw null;
            }
            AudioFocusRequest request = builder.setOnAudioFocusChangeListener((AudioManager.OnAudioFocusChangeListener) listener,
                  sessionManager.handler).build();
            sessionManager.focusRequest = request;
            requestAudioFocus = audioManager.requestAudioFocus(request);
         } else {
            requestAudioFocus = audioManager.requestAudioFocus(focusListener, 0, 1);
         }
         // A result of 0 is treated as refused, and abandonFocus runs so the failed request does
         // not stay registered.
         if (requestAudioFocus == 0) {
            Log.w("i9", "Audio focus refused; the next activate() will ask again.");
            sessionManager.abandonFocus();
         }
      }
      if (config.useBluetoothSco) {
         sessionManager.setBluetoothSco(true);
      }
      int mode = config.mode;
      // Mode 0 leaves the current mode unchanged, and speakerphone is only turned on here, never
      // off.
      if (mode != 0) {
         audioManager.setMode(mode);
      }
      if (config.speakerphoneOn) {
         audioManager.setSpeakerphoneOn(true);
      }
   }

   /**
    * Hands the processed texture to the task executor as a ListenerTask instead of handling it on
    * the calling thread.
    */
   @Override
   public void onInputFrameProcessed(TextureInfo texture) {
      ((FrameTaskExecutor) this.tertiary).submit(new ListenerTask(0, this, texture), true);
   }

   @Override
   public synchronized void onReadyToAcceptInputFrame() {
      ((FrameConsumer) this.secondary).onReadyToAcceptInputFrame();
   }

   @Override
   public synchronized void onOutputFrameAvailable(TextureInfo texture, long presentationTimeUs) {
      ((FrameConsumer) this.secondary).queueInputFrame(texture, presentationTimeUs);
   }

   /**
    * Kind 12 shows the hidden-flag bitmap and the number of hidden views; other kinds use the
    * default Object text.
    */
   @Override
   public String toString() {
      switch (this.kind) {
         case 12:
            return ((BitBucket) this.secondary).toString() + ", hidden list:" + ((ArrayList) this.tertiary).size();
         default:
            return super.toString();
      }
   }

   /**
    * A negative index appends at the raw end; otherwise the visible index is mapped through
    * toRecyclerIndex. The hidden flag is inserted at the same raw index before the view is added,
    * so flags and children stay aligned.
    */
   public void addViewAt(View child, int index, boolean hide) {
      ViewGroup parent = ((RecyclerCallback)this.primary).recyclerView;
      int recyclerIndex;
      if (index < 0) {
         recyclerIndex = parent.getChildCount();
      } else {
         recyclerIndex = this.toRecyclerIndex(index);
      }

      ((BitBucket)this.secondary).insert(recyclerIndex, hide);
      // hideView runs before addView, so the view is already in the hidden list when it joins the
      // parent.
      if (hide) {
         this.hideView(child);
      }

      parent.addView(child, recyclerIndex);

      RecyclerView.F(child);
   }

   /**
    * Uses the same index mapping and flag insertion as addViewAt, but re-attaches a child. Its
    * holder must be temporarily detached or ignored, or IllegalArgumentException is thrown.
    */
   public void attachView(View child, int index, ViewGroup.LayoutParams params, boolean hide) {
      RecyclerView parent = ((RecyclerCallback)this.primary).recyclerView;
      int recyclerIndex;
      if (index < 0) {
         recyclerIndex = parent.getChildCount();
      } else {
         recyclerIndex = this.toRecyclerIndex(index);
      }

      ((BitBucket)this.secondary).insert(recyclerIndex, hide);
      if (hide) {
         this.hideView(child);
      }

      ItemHolder vh = RecyclerView.F(child);
      if (vh != null) {
         if (!vh.isTmpDetached() && !vh.shouldIgnore()) {
            throw new IllegalArgumentException("Called attach on a child which is not detached: " + String.valueOf(vh) + parent.w());
         }

         // -257 is ~256, so only flag bit 256 is cleared; detachViewAt sets that same bit.
         vh.flags &= -257;
      }

      RecyclerView.a(parent, child, recyclerIndex, params);
   }

   /**
    * Throws NullPointerException when no load was ever prepared; cancels with false, where release
    * passes true.
    */
   public void stopLoading() {
      LoadTask loadTask = (LoadTask) this.secondary;
      loadTask.getClass();
      loadTask.cancel(false);
   }

   /**
    * Removes the child's hidden flag at the mapped raw index, then sets flag 256 on its holder. A
    * child that is already detached, and not ignored, is rejected.
    */
   public void detachViewAt(int index) {
      int recyclerIndex = this.toRecyclerIndex(index);
      ((BitBucket)this.secondary).remove(recyclerIndex);
      RecyclerView parent = ((RecyclerCallback)this.primary).recyclerView;
      View childAt = parent.getChildAt(recyclerIndex);
      if (childAt != null) {
         ItemHolder vh = RecyclerView.F(childAt);
         if (vh != null) {
            if (vh.isTmpDetached() && !vh.shouldIgnore()) {
               throw new IllegalArgumentException("called detach on an already detached child " + vh + parent.w());
            }

            vh.addFlags(256);
         }
      }

      RecyclerView.b(parent, recyclerIndex);
   }

   /**
    * Needs both the wrapped provider's quality and a non-null computed result, so a quality whose
    * video profiles were all filtered out reports false. The check also fills the cache.
    */
   @Override
   public boolean hasProfile(int quality) {
      switch (this.kind) {
         case 5:
            return ((BaseProfilesProvider) this.secondary).hasProfile(quality) && getHdrEncoderProfiles(quality) != null;
         default:
            return ((ProfilesProvider) this.secondary).hasProfile(quality) && getEncoderProfiles(quality) != null;
      }
   }

   /**
    * Routes the failure to whatever callback the kind's onSuccess would have used: migration
    * callback, reply, next chain step or pending call.
    */
   @Override
   public void onError(Exception exception) {
      switch (this.kind) {
         case 22:
            // A failed second authentication cancels the migration, and the error passed on wraps
            // the original exception.
            Log.e("FlutterSecureStorage", "Second biometric authentication failed for migration", exception);
            ((MigrationState) this.tertiary).callback.onError(new Exception("Migration cancelled: Second biometric authentication failed", exception));
            break;
         case 23:
            ((ReplyCallback)this.primary).onError(exception);
            break;
         // Kinds 24 and 25 only forward to the next step in the chain, so a failure anywhere
         // reaches the step that started it.
         case 24:
            ((MultiRoleHolder)this.secondary).onError(exception);
            break;
         case 25:
            ((MultiRoleHolder)this.secondary).onError(exception);
            break;
         case 26:
            Log.e("FlutterSecureStorage", "Authentication failed while relocating biometric app key (new location)", exception);
            ((MultiRoleHolder)((PluginDispatcher)this.tertiary).third).onError(exception);
            break;
         case 27:
         case 28:
            ((SecureStorageCallback) this.primary).onError(exception);
            break;
         default:
            ((PendingCall)this.tertiary).fail(exception);
      }

   }

   /**
    * Kind-2 forwarding to FlutterJNI; the overload below also passes an argument object.
    */
   public void dispatchSemanticsAction(int id, SemanticsAction action) {
      ((FlutterJNI)this.secondary).dispatchSemanticsAction(id, action);
   }

   public void dispatchSemanticsAction(int id, SemanticsAction action, Serializable args) {
      ((FlutterJNI)this.secondary).dispatchSemanticsAction(id, action, args);
   }

   /**
    * Scans the metadata bundle for keys whose value equals the startup string resource, loads the
    * class each key names, and keeps only StartupInitializer subclasses. A null bundle does
    * nothing. Every discovered class is then initialized with one shared in-progress set.
    */
   public void initializeComponents(Bundle params) {
      HashSet componentDiscovered = (HashSet)this.secondary;
      String startUpName = ((Context)this.tertiary).getString(R.string.androidx_startup);
      if (params != null) {
         try {
            HashSet currentlyInProgress = new HashSet();
            for (String key : params.keySet()) {
               if (startUpName.equals(params.getString(key, null))) {
                  // A key naming a class that cannot be found aborts the whole scan with
                  // StartupException.
                  Class componentClass = Class.forName(key);
                  if (StartupInitializer.class.isAssignableFrom(componentClass)) {
                     componentDiscovered.add(componentClass);
                  }
               }
            }

            // The discovered set persists between calls, but classes already in the result map
            // return their cached result instead of being created again.
            for (Class component : (HashSet<Class>) componentDiscovered) {
               initializeComponent(component, currentlyInProgress);
            }
         } catch (ClassNotFoundException e) {
            throw new StartupException(e);
         }
      }
   }

   /**
    * Depth-first: each dependency missing from the result map is created before the component
    * itself, so a dependency shared by two components is created only once. For a cycle A to B to
    * A, the nested call for A throws IllegalStateException, which reaches the caller wrapped in
    * StartupException by each enclosing call.
    */
   public Object initializeComponent(Class component, HashSet currentlyInitializing) {
      HashMap discovered = (HashMap)this.primary;

      boolean tracing = TraceUtil.isEnabled();
      Object initialized;

      try {
         if (tracing) {
            Trace.beginSection(TraceUtil.truncateName(component.getSimpleName()));
         }

         // The in-progress set holds the components on the current dependency path, so meeting one
         // again means a cycle.
         if (currentlyInitializing.contains(component)) {
            throw new IllegalStateException("Cannot initialize " + component.getName() + ". Cycle detected.");
         }

         if (!discovered.containsKey(component)) {
            currentlyInitializing.add(component);
            try {
               StartupInitializer initializer = (StartupInitializer)component.getDeclaredConstructor().newInstance();
               List dependencies = initializer.dependencies();
               if (!dependencies.isEmpty()) {
                  for (Class dependency : (List<Class>) dependencies) {
                     if (!discovered.containsKey(dependency)) {
                        this.initializeComponent(dependency, currentlyInitializing);
                     }
                  }
               }

               initialized = initializer.create((Context)this.tertiary);
               currentlyInitializing.remove(component);
               // Removed from the in-progress set before caching, so a later unrelated request for
               // the same class takes the cached branch instead of reporting a cycle.
               discovered.put(component, initialized);
            } catch (Throwable t) {
               throw new StartupException(t);
            }
         } else {
            initialized = discovered.get(component);
         }
      } finally {
         Trace.endSection();
      }

      return initialized;
   }

   // Throws a checked exception from a method that does not declare it.
   private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
      // E is inferred as RuntimeException at the call site, so the compiler requires no throws
      // clause; the unchecked cast does nothing at run time, and the original throwable propagates
      // unchanged. The return type lets callers write throw sneakyThrow(t).
      throw (E) thrown;
   }

}
