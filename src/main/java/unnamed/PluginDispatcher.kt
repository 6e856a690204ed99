/*
 * Holds one of many unrelated roles in a single object, chosen by kind and set up by whichever
 * constructor ran. The four untyped slots first, second, third and fourth hold that role's state.
 * Each method casts the slots to the types its own role's constructor stored, so a method called
 * on an object built for another role fails with a cast error or reads the wrong state. The roles
 * include camera capture wiring, PGS subtitle parsing, weighted base-URL selection, Flutter
 * message and method channels, an audio recorder method channel, secure-storage migration
 * callbacks, encoded-audio routing and building a video-plus-audio composition. onSuccess and
 * onError pick their behaviour by kind at call time.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Paint
import android.graphics.Typeface
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.AudioManager
import android.media.AudioTrack
import android.media.ImageReader
import android.media.MediaCodecList
import android.media.metrics.LogSessionId
import android.net.Uri
import android.opengl.Matrix
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Layout
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.util.Base64
import android.util.Log
import android.util.Pair
import android.util.Range
import android.util.Size
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.camera.core.internal.compat.quirk.LowMemoryQuirk
import com.google.common.collect.ImmutableList
import io.flutter.embedding.engine.FlutterJNI
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.Objects
import java.util.Random
import java.util.concurrent.Executor
import java.util.zip.Inflater
import javax.crypto.Cipher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlin.math.roundToInt

/**
 * Shared holder whose behaviour depends on [kind]; the four slots hold the state of the selected role.
 */
class PluginDispatcher : SubtitleDecoder, AssetLoaderFactory, SecureStorageCallback, CallHandler,
    EncodedDataCallback, OperationResult {
    /**
     * Role selector. Each constructor sets it once, either to a fixed value or to the value it is
     * given. onSuccess and onError switch on it (12, 13, 14, anything else). The other methods do
     * not check it and rely on the slot layout of the matching constructor.
     */
    @JvmField
    var kind: Int = 0

    /**
     * Role-dependent slot. Examples: the processing node in the capture role, the codec in channel
     * roles, the context in the recorder channel role, the cue builder for PGS parsing and the
     * selection cache for URL picking.
     */
    @JvmField
    var third: Any? = null

    /**
     * Role-dependent slot. Examples: the node input in the capture role, the optional task queue
     * in channel roles, the recorder-holder map in the recorder channel role, the lazily created
     * Inflater for PGS parsing and the Random for URL picking.
     */
    @JvmField
    var fourth: Any? = null

    /**
     * Role-dependent slot. Examples: the capture config, the channel name, the permission manager,
     * the PGS input reader and the URL exclusion map.
     */
    @JvmField
    var first: Any? = null

    /**
     * Role-dependent slot. Examples: the capture node, the binary messenger, the inflate target
     * reader and the priority exclusion map.
     */
    @JvmField
    var second: Any? = null

    /**
     * Capture-pipeline role (kind 16); must run on the main thread. It unpacks the config, builds
     * a capture node and a processing node, picks the output format, creates a reader for the
     * input size and format, and wires the reader's surface and the two edge listeners into the
     * capture node. Afterwards first holds the config, second the capture node, third the
     * processing node and fourth the node input that bindSurface later reads.
     */
    constructor(config: CaptureConfig, size: Size, postview: Boolean) {
        kind = 16
        CoreUtils.checkMainThread()
        first = config
        // Without an unpacker, an error is reported that names the config's target name, or the
        // config's string form when no name is set. A NullPointerException is then thrown, so no
        // half-built pipeline escapes.
        val unpacker = config.retrieveOption(UseCaseConfigKeys.CAPTURE_OPTION_UNPACKER, null) as OptionUnpacker?
        if (unpacker == null) {
            val description = config.toString()
            Errors.prefixedError(
                config.retrieveOption(TargetConfigKeys.TARGET_NAME, description) as String?,
                "Implementation is missing option unpacker for "
            )
            throw NullPointerException()
        }
        val captureBuilder = CaptureItem()
        // The unpacker copies capture options from the config into a fresh item, which is finished
        // at once. The item is not kept after this.
        unpacker.unpack(config, captureBuilder)
        captureBuilder.finish()
        // The capture node goes in second, so bindSurface can later reach the input and reader
        // attached to it below.
        val captureNode = MultiNode(16, false)
        second = captureNode
        val defaultExecutor = CoreUtils.ioExecutor()
        // Uses the IO executor from the config, or the shared IO executor when the option is
        // absent. requireNonNull rejects a null result.
        val executor = Objects.requireNonNull(
            config.retrieveOption(IoConfigKeys.IO_EXECUTOR, defaultExecutor) as Executor?
        )
        val quirks = DeviceQuirks.all
        val processingNode = ProcessingNode(0)
        if (DeviceQuirks.all.get(LowMemoryQuirk::class.java) != null) {
            SerialExecutor(executor)
        }
        // The processing node gets the full device quirk set and a flag for the JPEG-metadata
        // quirk, both read once here.
        processingNode.quirks = quirks
        processingNode.hasJpegQuirk = quirks.contains(IncorrectJpegMetadataQuirk::class.java)
        third = processingNode
        val inputFormat = config.inputFormat()
        val bufferFormat = config.retrieveOption(CaptureConfig.BUFFER_FORMAT, null) as Int?
        val outputFormat: Int
        // An explicit buffer format wins. Otherwise a JPEG_R input format is kept and anything else
        // becomes JPEG.
        if (bufferFormat != null) {
            outputFormat = bufferFormat
        } else {
            // This test reads the INPUT_FORMAT option, not the inputFormat() value used for the
            // reader. With no buffer format, that option set to JPEG_R keeps JPEG_R; an absent
            // option or any other value gives JPEG.
            val imageFormat = config.retrieveOption(ImageInputKeys.INPUT_FORMAT, null) as Int?
            outputFormat = if (imageFormat != null && imageFormat == ImageFormat.JPEG_R) ImageFormat.JPEG_R else ImageFormat.JPEG
        }
        // A custom reader provider is rejected: construction ends with an exception before any
        // reader is created.
        if (config.retrieveOption(CaptureConfig.READER_PROVIDER, null) != null) {
            Errors.unsupported()
            throw NullPointerException()
        }
        // Two edge slots. The first later receives the request consumer (mode 0 or 1, depending on
        // postview). The second receives a consumer in mode 2. Both are wired at the end, after
        // the reader exists.
        val requestEdge = EdgeSlot()
        val errorEdge = EdgeSlot()
        val nodeInput = NodeInput(size, inputFormat, outputFormat, postview, requestEdge, errorEdge)
        fourth = nodeInput
        // The capture node accepts a single input: its input and reader slots must both still be
        // empty, which holds for the node made just above.
        Preconditions.checkState(
            "CaptureNode does not support recreation yet.",
            captureNode.second == null && captureNode.first == null
        )
        captureNode.second = nodeInput
        val callbacks = CaptureCallbacks()
        val reader: ReaderProxy
        val consumer: NodeConsumer
        // Without postview, the reader is a MetadataReader with consumer mode 0. With postview, a
        // plain ImageReader wrapped in two proxies is used with consumer mode 1. Both readers are
        // created with the same size and input format and a capacity argument of 4.
        if (!postview) {
            val width = size.width
            val height = size.height
            val metadataReader = MetadataReader(width, height, inputFormat, 4)
            reader = metadataReader
            val callbackList = Arrays.asList(*arrayOf<CaptureCallback>(callbacks, metadataReader.captureCallback))
            if (!callbackList.isEmpty()) {
                if (callbackList.size == 1) {
                    callbackList[0]
                } else {
                    val filtered = ArrayList<CaptureCallback>()
                    for (callback in callbackList) {
                        if (callback !is NoOpCaptureCallback) {
                            filtered.add(callback)
                        }
                    }
                }
            }
            consumer = NodeConsumer(captureNode, 0)
        } else {
            val imageReader = ImageReader.newInstance(size.width, size.height, inputFormat, 4)
            val readerProxy = AndroidReaderProxy(imageReader)
            reader = ReaderWrapper(4, readerProxy)
            consumer = NodeConsumer(captureNode, 1)
        }
        // The reader's surface becomes the node input's surface, tagged with the size and input
        // format. A second assignment would trip the precondition, so this runs once per node
        // input.
        val surface = reader.surface
        Objects.requireNonNull(surface)
        Preconditions.checkState("The surface is already set.", nodeInput.surface == null)
        nodeInput.surface = FixedSurface(surface, size, inputFormat)
        // The capture node keeps the reader in its first slot. Image-arrival callbacks for the
        // node are scheduled on the main-thread executor.
        captureNode.first = CaptureItem(reader)
        reader.setOnImageAvailableListener(ImageArrivalListener(captureNode), CoreUtils.mainThreadExecutor())
        requestEdge.listener = consumer
        errorEdge.listener = NodeConsumer(captureNode, 2)
        processingNode.quirks.get(IncorrectJpegMetadataQuirk::class.java)
    }

    /**
     * Camera role (kind 10). When the camera state in fourth is ready, a task wrapping the session
     * callback is handed to the executor in first and the trace section is ended. Otherwise a
     * camera task for the state (mode 3) is posted to the dispatcher in third with true as the
     * second argument.
     */
    fun onViewRegistered() {
        if ((fourth as CameraState).ready) {
            val executor = first as Executor
            val sessionCallback = second as SessionCallback
            executor.execute(TaskRunnable(27, sessionCallback))
            Tracer.end()
            return
        }
        val dispatcher = third as Dispatcher
        val state = fourth as CameraState
        dispatcher.post(CameraTask(state, 3), true)
    }

    /**
     * Stores the reported output config on the recorder held in fourth.
     */
    override fun onOutputConfig(config: OutputConfig) {
        (fourth as RecorderImpl).outputConfig = config
    }

    /**
     * Double-checked, one-time completion (kind 9). A check without the lock returns at once once
     * the signal is no longer pending. Otherwise the state is checked again under the mutex, so at
     * most one caller runs refresh and completes the signal. Callers that were waiting on the
     * mutex then see the signal completed and return.
     */
    suspend fun completeOnce() {
        val signal = second as DeferredSignal
        if (JobState.STATE.get(signal) !is PendingState) {
            return
        }
        val mutex = first as Mutex
        mutex.lock()
        try {
            val current = second as DeferredSignal
            if (JobState.STATE.get(current) is PendingState) {
                refresh()
                (second as DeferredSignal).complete(Unit)
            }
        } finally {
            // Unlock sits in finally so an exception from refresh does not leave the mutex held.
            // In that case the signal stays pending and a later call tries again.
            mutex.unlock(null)
        }
    }

    /**
     * Picks one base URL from the list. It drops excluded URLs, sorts the rest with UrlComparator
     * mode 1, and among the URLs sharing the first entry's priority picks one at random in
     * proportion to weight. The pick is cached per tie group, so the same group yields the same
     * URL on later calls until the cache in third changes.
     */
    fun select(baseUrls: List<*>): WeightedUrl? {
        val selections = third as HashMap<Any, WeightedUrl>
        val candidates = filterExcluded(baseUrls)
        // With no candidates the default (null) is returned; with exactly one, that URL is
        // returned. Neither case touches the cache.
        if (candidates.size < 2) {
            return Helpers.firstOrDefault(candidates, null) as WeightedUrl?
        }
        Collections.sort(candidates, UrlComparator(1))
        // The key collects (url, weight) for each candidate sharing the first candidate's
        // priority. Stopping at the first different priority relies on the sort placing equal
        // priorities next to each other. A single top URL is returned directly and not cached.
        val key = ArrayList<Pair<*, *>>()
        var index = 0
        val topPriority = candidates[0].priority
        var i = 0
        while (i < candidates.size) {
            val url = candidates[i]
            if (topPriority == url.priority) {
                key.add(Pair(url.url, url.weight))
                i++
                continue
            }
            if (key.size == 1) {
                return candidates[0]
            }
            break
        }
        // The lookup uses the list of pairs as the key. Pair and ArrayList compare by content, so
        // an equal tie group on a later call hits the cached choice even if it is a new list.
        val previous = selections[key]
        if (previous == null) {
            val top = candidates.subList(0, key.size)
            var totalWeight = 0
            for (j in 0 until top.size) {
                totalWeight += top[j].weight
            }
            // The target is drawn uniformly from 0 up to totalWeight minus 1. Random.nextInt
            // throws if totalWeight is not positive, for example when every tied weight is 0.
            val target = (fourth as Random).nextInt(totalWeight)
            var cumulative = 0
            var chosen: WeightedUrl
            // Weighted random pick among the URLs sharing the best priority.
            while (true) {
                // Walks the cumulative weights until the target falls below them. Example: weights
                // 1 and 3 give a total of 4; target 0 picks the first URL (cumulative 1), and
                // targets 1 to 3 pick the second, a 25 to 75 split. Running past the end falls
                // back to the last URL.
                if (index >= top.size) {
                    chosen = Helpers.last(top) as WeightedUrl
                    break
                }
                chosen = top[index]
                cumulative += chosen.weight
                if (target < cumulative) {
                    break
                }
                index++
            }
            selections[key] = chosen
            return chosen
        }
        return previous
    }

    /**
     * Message-channel role. Encodes the message with the codec in third and sends it on the
     * channel named in first through the messenger in second. A reply adapter (mode 0) wraps the
     * listener only when one is given; otherwise no reply callback is passed.
     */
    fun sendMessage(nativeMessage: Serializable, listener: MessageReply?) {
        (second as BinaryMessenger).send(
            first as String,
            (third as MessageCodec).encode(nativeMessage),
            if (listener == null) null else ReplyAdapter(0, this, listener)
        )
    }

    /**
     * Registers the handler for this channel, or clears it when handler is null. A non-null
     * handler is wrapped in a MultiNode (mode 5) that holds this object and the handler. When
     * fourth holds a task queue, the messenger overload that takes a queue is used.
     */
    fun setMessageHandler(handler: MessageHandler?) {
        val channel = first as String
        val queue = fourth as TaskQueue?
        val messenger = second as BinaryMessenger
        if (queue != null) {
            messenger.setMessageHandler(channel, if (handler != null) MultiNode(5, this, handler, false) else null, queue)
            return
        }
        messenger.setMessageHandler(channel, if (handler != null) MultiNode(5, this, handler, false) else null)
    }

    /**
     * Same registration as setMessageHandler, but for method calls. A non-null handler is wrapped
     * in a CallInfo (mode 19) instead of a MultiNode.
     */
    fun setMethodCallHandler(handler: CallHandler?) {
        val channel = first as String
        val queue = fourth as TaskQueue?
        val messenger = second as BinaryMessenger
        if (queue != null) {
            messenger.setMessageHandler(channel, if (handler != null) CallInfo(19, this, handler, false) else null, queue)
            return
        }
        messenger.setMessageHandler(channel, if (handler != null) CallInfo(19, this, handler, false) else null)
    }

    /**
     * Removes the pending render task from the handler in third if one is set, then clears the
     * slot, so a second call does nothing.
     */
    fun cancelPendingCallback() {
        val task = fourth as RenderTask?
        if (task != null) {
            (third as Handler).removeCallbacks(task)
        }
        fourth = null
    }

    /**
     * Result callback that switches on kind. Kind 12 reports a finished migration. Kind 13
     * completes a biometric-to-biometric migration after the second authentication. Kind 14 writes
     * one encrypted value. Any other kind decrypts a stored biometric app key and starts a new
     * authentication to store it again.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            // Success is forwarded to the callback in second with no value.
            12 -> {
                Log.i("FlutterSecureStorage", "Data migration completed successfully!")
                (second as SecureStorageCallback).onSuccess(null)
                return
            }
            // Runs after the second authentication: first holds the authenticated Cipher, second
            // the decrypted data map and fourth the migration state. The order matters. Data is
            // re-encrypted before the backup is deleted, so a failure while encrypting goes to
            // onError with the backup still in place. The markers change only after the backup is
            // gone.
            13 -> {
                val data = second as HashMap<*, *>
                val state = fourth as MigrationState
                val callback = state.callback
                val storage = state.storage
                try {
                    Log.d("FlutterSecureStorage", "Step 4/8: Initializing current biometric cipher...")
                    val options = state.options
                    val preferences = state.preferences
                    val context = storage.context
                    // The storage's algorithm builds the new storage cipher from the Cipher
                    // authenticated in the second prompt.
                    val cipher = storage.algorithm.createCipher(storage.context, first as Cipher)
                    // An empty map skips only the encryption; backup deletion, the marker update
                    // and key deletion still run.
                    if (data.isEmpty()) {
                        Log.i("FlutterSecureStorage", "Step 5/8: No data to encrypt, skipping...")
                    } else {
                        Log.d(
                            "FlutterSecureStorage",
                            "Step 5/8: Encrypting all data with current biometric cipher..."
                        )
                        SecureStorage.encryptAll(data, preferences, cipher)
                    }
                    Log.d("FlutterSecureStorage", "Step 6/8: Deleting backup after successful re-encryption...")
                    Helpers.deleteBackup(preferences, state.backupKey, options, storage.options.preferencesName)
                    Log.d("FlutterSecureStorage", "Step 7/8: Updating algorithm markers to current...")
                    storage.updateMarkers(options)
                    Log.d(
                        "FlutterSecureStorage",
                        "Step 8/8: Deleting old biometric AES key from Android KeyStore..."
                    )
                    // The old key is removed only when both the algorithm and the options are
                    // biometric. A failure here is only logged and does not fail the migration.
                    if (storage.algorithm.isBiometric() && storage.options.usesBiometrics()) {
                        try {
                            storage.algorithm.keyStore(context).deleteEntry()
                            (third as StorageCipher).deleteKey(context)
                            Log.d("FlutterSecureStorage", "Old key deleted from KeyStore")
                        } catch (e: Exception) {
                            Log.w(
                                "FlutterSecureStorage", "Failed to delete old key from KeyStore (may not exist)",
                                e
                            )
                        }
                    }
                    // The storage switches to the new cipher only after every earlier step
                    // succeeded. Any exception before this line goes to callback.onError and
                    // leaves the old cipher in place.
                    storage.storageCipher = cipher
                    Log.i(
                        "FlutterSecureStorage",
                        "Biometric\u2192Biometric migration WITH BACKUP completed! Data now uses new biometric cipher."
                    )
                    Log.i(
                        "FlutterSecureStorage",
                        "Migrated " + data.size + " data items with new biometric algorithm."
                    )
                    callback.onSuccess(null)
                } catch (e: Exception) {
                    Log.e("FlutterSecureStorage", "Failed to complete migration after second authentication", e)
                    callback.onError(e)
                }
                return
            }
            // Here result is the cipher from authentication, first the preference key, second the
            // plain value, fourth the storage and third the caller's callback. The value is
            // encoded with the storage charset, encrypted, Base64-encoded and saved with apply(),
            // which does not wait for the disk write.
            14 -> {
                val cipher = result as StorageCipher
                val value = second as String
                val key = first as String
                val storage = fourth as SecureStorage
                val callback = third as SecureStorageCallback
                try {
                    val editor = storage.preferences.edit()
                    editor.putString(key, Base64.encodeToString(cipher.encrypt(value.toByteArray(SecureStorage.CHARSET)), Base64.DEFAULT))
                    editor.apply()
                    callback.onSuccess(null)
                } catch (e: Exception) {
                    // recoverFromError decides whether one retry is made. The write is then tried
                    // exactly once more, and a second failure is reported with its own exception
                    // rather than the first one.
                    if (SecureStorage.recoverFromError(storage, "write", key, e)) {
                        try {
                            val editor = storage.preferences.edit()
                            editor.putString(key, Base64.encodeToString(cipher.encrypt(value.toByteArray(SecureStorage.CHARSET)), Base64.DEFAULT))
                            editor.apply()
                            callback.onSuccess(null)
                        } catch (e1: Exception) {
                            callback.onError(e1)
                        }
                    } else {
                        callback.onError(e)
                    }
                }
                return
            }
            else -> {
                // Relocation path: second holds a Cipher already authenticated for decryption. The
                // stored app key is read from the preferences file of the legacy location, or of
                // the location for the key alias, under a fixed preference key, then decrypted. A
                // new AES-GCM encrypting cipher is made, and authenticate runs again with a holder
                // (mode 26) carrying that cipher and the decrypted key.
                val keyOptions = first as StorageOptions
                val storage = fourth as SecureStorage
                try {
                    val context = storage.context
                    val cipher = second as Cipher
                    val alias = keyOptions.keyAlias()
                    val stored = context.getSharedPreferences(
                        (if (keyOptions.isLegacy()) keyOptions.legacyLocation() else keyOptions.locationFor(alias)).fileName(),
                        Context.MODE_PRIVATE
                    ).getString("BVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK", null)
                    // A missing stored key becomes an exception and reaches the holder in third
                    // through the same catch as any other failure.
                    if (stored == null) {
                        throw Exception("No biometric app key found to recover")
                    }
                    val appKey = cipher.doFinal(Base64.decode(stored, Base64.DEFAULT))
                    val newCipher = KeyAlgorithm.AES_GCM_NoPadding.factory.create(context, keyOptions).encryptCipher(context)
                    storage.authenticate(newCipher, MultiRoleHolder(this, newCipher, appKey, 26))
                } catch (e: Exception) {
                    Log.e("FlutterSecureStorage", "Failed to decrypt biometric app key during relocation", e)
                    (third as MultiRoleHolder).onError(e)
                }
                return
            }
        }
    }

    /**
     * Method-result sink: a success result is kept in third.
     */
    override fun success(result: Any?) {
        third = result
    }

    /**
     * An error sets first to the fixed code "sqlite_error", second to the message and fourth to
     * the details. third is left as it was.
     */
    override fun error(details: Any?, message: String?) {
        first = "sqlite_error"
        second = message
        fourth = details
    }

    /** Decodes PGS subtitle segments into bitmap cues. */
    override fun parse(data: ByteArray, offset: Int, length: Int, options: OutputOptions, output: CueConsumer) {
        // Slots for PGS parsing: first reads the input, second receives inflated bytes, third
        // accumulates the current display and fourth caches the Inflater. The Inflater is created
        // on first use and reused by later calls.
        val cueBuilder = third as BitmapCueBuilder
        val inflated = second as ByteReader
        val reader = first as ByteReader
        reader.reset(data, offset + length)
        reader.setPosition(offset)
        if (fourth == null) {
            fourth = Inflater()
        }
        val inflater = fourth as Inflater
        // Input whose first byte is 120 (0x78, a common zlib header byte) is inflated into the
        // second reader, and parsing continues on the inflated bytes. If inflate reports failure,
        // the original bytes are parsed as they are.
        if (reader.bytesLeft() > 0 && reader.peekUnsignedByte() == 120 && MediaUtil.inflate(reader, inflated, inflater)) {
            reader.reset(inflated.data, inflated.limit)
        }
        // The builder is cleared at the start of each call, so an unfinished display from an
        // earlier buffer never leaks into this one.
        cueBuilder.planeWidth = 0
        val palette = cueBuilder.palette
        val bitmapData = cueBuilder.bitmapData
        cueBuilder.planeHeight = 0
        cueBuilder.bitmapX = 0
        cueBuilder.bitmapY = 0
        cueBuilder.bitmapWidth = 0
        cueBuilder.bitmapHeight = 0
        bitmapData.resetTo(0)
        cueBuilder.colorsSet = false
        val cues = ArrayList<SubtitleCue>()
        // Each section starts with a 3-byte header: a type byte and a 16-bit length. Fewer than 3
        // remaining bytes end the loop.
        while (reader.bytesLeft() >= 3) {
            val limit = reader.limit
            val sectionType = reader.readUnsignedByte()
            val sectionLength = reader.readUnsignedShort()
            val nextSection = reader.position + sectionLength
            val cue: SubtitleCue?
            if (nextSection > limit) {
                reader.setPosition(limit)
                cue = null
            } else {
                // Type 128 closes a display and may emit a cue. Types 20, 21 and 22 only add state
                // to the builder. Any other type is skipped by the jump to nextSection.
                if (sectionType != 128) {
                    when (sectionType) {
                        20 -> run section@{
                            // Palette sections are 2 header bytes plus 5 bytes per entry, so the
                            // length must be 2 modulo 5. Example: length 12 holds 12/5 = 2
                            // entries. Any other length leaves the palette and colorsSet
                            // unchanged.
                            if (sectionLength % 5 != 2) {
                                return@section
                            }
                            reader.skip(2)
                            // The palette is cleared before filling, so indices not listed become
                            // 0, which is fully transparent black.
                            Arrays.fill(palette, 0)
                            val entryCount = sectionLength / 5
                            for (entry in 0 until entryCount) {
                                val paletteIndex = reader.readUnsignedByte()
                                val luma = reader.readUnsignedByte()
                                val chromaRed = reader.readUnsignedByte()
                                val chromaBlue = reader.readUnsignedByte()
                                val alpha = reader.readUnsignedByte()
                                val y = luma.toDouble()
                                val cr = (chromaRed - 128).toDouble()
                                val cb = (chromaBlue - 128).toDouble()
                                // YCbCr to ARGB.
                                val upper = (alpha shl 24) or (MediaUtil.constrain((1.402 * cr + y).toInt(), 0, 255) shl 16) or
                                    (MediaUtil.constrain((y - 0.34414 * cb - cr * 0.71414).toInt(), 0, 255) shl 8)
                                // Each channel is clamped to 0..255 before packing. Example: luma
                                // 235 with both chroma bytes at 128 (cr = cb = 0) gives R = G = B
                                // = 235, so with alpha 255 the entry is 0xFFEBEBEB.
                                palette[paletteIndex] = MediaUtil.constrain((cb * 1.772 + y).toInt(), 0, 255) or upper
                            }
                            cueBuilder.colorsSet = true
                        }
                        21 -> run section@{
                            // Bitmap data section: 3 bytes are skipped, then a flag byte whose top
                            // bit marks the first fragment. The first fragment carries a 24-bit
                            // total length, which includes the 4 bytes of width and height, and
                            // resets the buffer to the size left over. Later fragments append to
                            // that buffer.
                            if (sectionLength < 4) {
                                return@section
                            }
                            reader.skip(3)
                            val isBaseSection = (0x80 and reader.readUnsignedByte()) != 0
                            var remaining = sectionLength - 4
                            if (isBaseSection) {
                                if (remaining < 7) {
                                    return@section
                                }
                                // Example: a total of 1004 leaves a 1000-byte pixel buffer once
                                // the 4 bytes of width and height are taken off.
                                var totalLength = reader.readUnsignedInt24()
                                if (totalLength < 4) {
                                    return@section
                                }
                                cueBuilder.bitmapWidth = reader.readUnsignedShort()
                                cueBuilder.bitmapHeight = reader.readUnsignedShort()
                                totalLength -= 4
                                bitmapData.resetTo(totalLength)
                                // Subtracting 11 accounts for the 3 skipped bytes, the flag byte,
                                // the 3-byte total length and the two 16-bit dimensions.
                                remaining = sectionLength - 11
                            }
                            val position = bitmapData.position
                            val dataLimit = bitmapData.limit
                            if (position < dataLimit && remaining > 0) {
                                // Copies no more than the section still holds and the buffer has
                                // room for. Extra bytes are skipped later by the jump to
                                // nextSection.
                                val count = Math.min(remaining, dataLimit - position)
                                reader.readBytes(bitmapData.data, position, count)
                                bitmapData.setPosition(position + count)
                            }
                        }
                        22 -> run section@{
                            // Needs at least 19 bytes: two 16-bit plane sizes, 11 skipped bytes
                            // and two 16-bit bitmap coordinates add up to 19.
                            if (sectionLength < 19) {
                                return@section
                            }
                            cueBuilder.planeWidth = reader.readUnsignedShort()
                            cueBuilder.planeHeight = reader.readUnsignedShort()
                            reader.skip(11)
                            cueBuilder.bitmapX = reader.readUnsignedShort()
                            cueBuilder.bitmapY = reader.readUnsignedShort()
                        }
                        else -> {
                        }
                    }
                    cue = null
                } else {
                    // A cue is built only for a complete display. That needs nonzero plane and
                    // bitmap sizes, a nonempty pixel buffer filled exactly to its limit, and a
                    // palette seen since the last reset. Otherwise the end section only resets the
                    // state.
                    if (cueBuilder.planeWidth != 0 && cueBuilder.planeHeight != 0 && cueBuilder.bitmapWidth != 0 &&
                        cueBuilder.bitmapHeight != 0 && bitmapData.limit != 0 && bitmapData.position == bitmapData.limit &&
                        cueBuilder.colorsSet
                    ) {
                        bitmapData.setPosition(0)
                        val pixelCount = cueBuilder.bitmapWidth * cueBuilder.bitmapHeight
                        val pixels = IntArray(pixelCount)
                        var index = 0
                        // Run-length encoded pixel data.
                        while (index < pixelCount) {
                            // A nonzero byte is one pixel of that palette colour. A zero byte is
                            // followed by a flags byte, and flags 0 ends a line without writing
                            // anything. Bit 0x40 selects a 14-bit run length (the low 6 bits plus
                            // the next byte) instead of 6 bits. Bit 0x80 means a colour index byte
                            // follows; otherwise palette[0] is used. Example: 00 45 0A gives a run
                            // of 5 shl 8 or 10 = 1290 pixels of palette[0].
                            val colorIndex = bitmapData.readUnsignedByte()
                            val next: Int
                            if (colorIndex != 0) {
                                next = index + 1
                                pixels[index] = palette[colorIndex]
                            } else {
                                val flags = bitmapData.readUnsignedByte()
                                if (flags == 0) {
                                    continue
                                }
                                val runLength = if ((flags and 0x40) == 0) flags and 0x3f else ((flags and 0x3f) shl 8) or bitmapData.readUnsignedByte()
                                val color = if ((flags and 0x80) == 0) palette[0] else palette[bitmapData.readUnsignedByte()]
                                next = runLength + index
                                Arrays.fill(pixels, index, next, color)
                            }
                            index = next
                        }
                        val bitmap = Bitmap.createBitmap(pixels, cueBuilder.bitmapWidth, cueBuilder.bitmapHeight, Bitmap.Config.ARGB_8888)
                        val bitmapX = cueBuilder.bitmapX.toFloat()
                        val planeWidth = cueBuilder.planeWidth.toFloat()
                        val bitmapY = cueBuilder.bitmapY.toFloat()
                        val planeHeight = cueBuilder.planeHeight.toFloat()
                        // Position and size are stored as fractions of the plane. Example: a
                        // 960-wide bitmap at x = 480 on a 1920-wide plane gives a horizontal
                        // position of 0.25 and a width fraction of 0.5.
                        val widthFraction = cueBuilder.bitmapWidth / planeWidth
                        val heightFraction = cueBuilder.bitmapHeight / planeHeight
                        cue = SubtitleCue(
                            null, null, null, bitmap, bitmapY / planeHeight, 0, 0, bitmapX / planeWidth, 0, Int.MIN_VALUE,
                            -3.4028235E38f, widthFraction, heightFraction, false, Color.BLACK, Int.MIN_VALUE, 0.0f, 0
                        )
                    } else {
                        cue = null
                    }
                    // The state is cleared after every end section, whether or not a cue was
                    // produced, so the next display starts empty.
                    cueBuilder.planeWidth = 0
                    cueBuilder.planeHeight = 0
                    cueBuilder.bitmapX = 0
                    cueBuilder.bitmapY = 0
                    cueBuilder.bitmapWidth = 0
                    cueBuilder.bitmapHeight = 0
                    bitmapData.resetTo(0)
                    cueBuilder.colorsSet = false
                }
                // Continues at the section's declared end, which skips any bytes the section
                // handler did not read.
                reader.setPosition(nextSection)
            }
            if (cue != null) {
                cues.add(cue)
            }
        }
        // All cues from this buffer are delivered together in one batch, with unset start and end
        // times.
        output.accept(TimedCues(TIME_UNSET, TIME_UNSET, cues))
    }

    /**
     * Routes one encoded audio buffer for the recorder in fourth and the recording in third. Audio
     * state 3 means audio data was not expected, so the buffer is closed and an error is raised.
     * Before a muxer exists, buffers are queued while the recording is not stopping, and the muxer
     * starts once a video keyframe is pending. While stopping, buffers are dropped.
     */
    override fun onEncodedData(data: EncodedData) {
        val recording = third as RecordingEntry
        val recorder = fourth as RecorderImpl
        if (recorder.audioState != 3) {
            if (recorder.muxer == null) {
                if (!recorder.stopping) {
                    recorder.pendingAudio.add(BufferedEncodedData(data))
                    if (recorder.pendingVideoKeyframe != null) {
                        Helpers.logDebug("Recorder", "Received audio data. Starting muxer...")
                        recorder.startMuxer(recording)
                    } else {
                        Helpers.logDebug(
                            "Recorder",
                            "Cached audio data while we wait for video keyframe before starting muxer."
                        )
                    }
                } else {
                    Helpers.logDebug("Recorder", "Drop audio data since recording is stopping.")
                }
                // The incoming buffer is closed on the queue and drop paths alike, since only the
                // wrapper added to pendingAudio is kept.
                data.close()
                return
            }
            // If the write fails, closing is still attempted. A close failure is attached as
            // suppressed, so the write error is the one that propagates.
            try {
                recorder.writeAudioData(data, recording)
            } catch (e: Throwable) {
                try {
                    data.close()
                } catch (e1: Throwable) {
                    e.addSuppressed(e1)
                }
                throw e
            }
            data.close()
            return
        }
        data.close()
        RecorderErrors.unexpected("Audio is not enabled but audio encoded data is being produced.")
    }

    override fun replacementBehavior(): Int {
        return 2
    }

    /**
     * Metadata collector (kind 17). File-type, location and timestamp boxes each replace the
     * previous box of their type in first, second and fourth. Extra boxes gather in the set in
     * third, where equal boxes are kept once. Any other box type is rejected as unsupported.
     */
    fun dispatcher(identifier: MetadataBox) {
        if (identifier is FileTypeBox) {
            first = identifier
            return
        }
        if (identifier is LocationBox) {
            second = identifier
            return
        }
        if (identifier is TimestampBox) {
            fourth = identifier
            return
        }
        if (identifier is ExtraMetadataBox) {
            (third as HashSet<ExtraMetadataBox>).add(identifier)
            return
        }
        Errors.illegalArgument("Unsupported metadata")
    }

    /**
     * Values in both maps are expiry times on the elapsedRealtime clock. Expired entries are
     * removed first, including an expiry equal to now. The URLs kept are those whose URL is not in
     * first and whose priority is not in second, in their original order.
     */
    fun filterExcluded(baseUrls: List<*>): ArrayList<WeightedUrl> {
        val now = SystemClock.elapsedRealtime()
        val excludedUrls = first as HashMap<Any?, Long>
        removeExpired(now, excludedUrls)
        val excludedPriorities = second as HashMap<Any?, Long>
        removeExpired(now, excludedPriorities)
        val result = ArrayList<WeightedUrl>()
        for (i in 0 until baseUrls.size) {
            val url = baseUrls[i] as WeightedUrl
            if (!excludedUrls.containsKey(url.url) && !excludedPriorities.containsKey(url.priority)) {
                result.add(url)
            }
        }
        return result
    }

    fun buildAudioSettings(): AudioSettings? {
        var missing = ""
        if ("".isEmpty()) {
            // Each slot must hold an Int; a slot that was never set makes the cast throw.
            val audioSource = first as Int
            val sampleRate = second as Int
            val channelCount = third as Int
            val audioFormat = fourth as Int
            val settings = AudioSettings(audioSource, sampleRate, channelCount, audioFormat)
            // -1 marks an unset source or format, while rate and channel count must be positive.
            // Every problem is appended, so one message lists them all. Example: source -1 and
            // rate 0 give "Required settings missing or non-positive: audioSource sampleRate".
            if (audioSource == -1) {
                missing = " audioSource"
            }
            if (sampleRate <= 0) {
                missing = missing + " sampleRate"
            }
            if (channelCount <= 0) {
                missing = missing + " channelCount"
            }
            if (audioFormat == -1) {
                missing = missing + " audioFormat"
            }
            if (missing.isEmpty()) {
                return settings
            }
            Errors.illegalArgument("Required settings missing or non-positive:" + missing)
            return null
        }
        Errors.illegalState("Missing required properties:" + "")
        return null
    }

    fun buildVideoSpec(): VideoSpec? {
        var missing: String
        // Each null slot adds its name to the message. Example: only bitrate unset gives "Missing
        // required properties: bitrate". The casts run only once all four slots are set.
        if (first == null) {
            missing = " qualitySelector"
        } else {
            missing = ""
        }
        if (second == null) {
            missing = missing + " frameRate"
        }
        if (third == null) {
            missing = missing + " bitrate"
        }
        if (fourth == null) {
            missing = missing + " aspectRatio"
        }
        if (missing.isEmpty()) {
            return VideoSpec(first as QualityChooser, second as Range<Int>, third as Range<Int>, fourth as Int)
        }
        Errors.illegalState("Missing required properties:" + missing)
        return null
    }

    /**
     * Returns null when first holds no text. The span list in fourth is applied first: type index
     * 0 adds a verbatim TTS span, 1 a LocaleSpan from the entry's language tag, and other types
     * are ignored. Then a non-empty URL in third and a non-empty language in second each add a
     * span over the whole text. Every span is set with flags 0.
     */
    fun toSpannable(): SpannableString? {
        if (first == null) {
            return null
        }
        val text = SpannableString(first as String)
        val spans = fourth as List<*>?
        if (spans != null) {
            for (span in spans as List<SpanInfo>) {
                val spanType = StringHelpers.indexOf(span.type)
                if (spanType != 0) {
                    if (spanType != 1) {
                        continue
                    }
                    val locale = Locale.forLanguageTag((span as LocaleSpanInfo).languageTag)
                    text.setSpan(LocaleSpan(locale), span.start, span.end, 0)
                    continue
                }
                text.setSpan(TtsSpan.Builder<TtsSpan.Builder<*>>("android.type.verbatim").build(), span.start, span.end, 0)
            }
        }
        val url = third as String?
        if (url != null && !url.isEmpty()) {
            text.setSpan(URLSpan(url), 0, (first as String).length, 0)
        }
        val language = second as String?
        if (language != null && !language.isEmpty()) {
            val locale = Locale.forLanguageTag(language)
            text.setSpan(LocaleSpan(locale), 0, (first as String).length, 0)
        }
        return text
    }

    /**
     * Recorder plugin method channel (kind 19). Every call needs a non-empty recorderId, even
     * those that never touch a recorder. listInputDevices, hasPermission and isEncoderSupported
     * are answered directly. create adds at most one holder per id. Every other method needs an
     * existing holder.
     */
    override fun handleCall(call: CallInfo, result: CallResult) {
        val context = third as Context
        val method = call.method as String
        val recorderId = call.argument("recorderId") as String?
        if (recorderId != null && recorderId.length != 0) {
            var allowed = true
            if (method == "listInputDevices") {
                // Lists only source devices, leaving out three type codes. Each remaining device
                // maps to a label by its type code, with unlisted codes giving "unknown", plus its
                // id as a string, product name and supported sample rates.
                val audioManager = context.getSystemService("audio") as AudioManager
                val devices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)
                val inputs = devices.filter { it.isSource && it.type != 18 && it.type != 25 && it.type != 28 }
                val descriptions = inputs.map { info ->
                    val type = when (info.type) {
                        3 -> "wiredHeadset"
                        15 -> "builtIn"
                        5, 6, 19 -> "lineIn"
                        11, 12, 22 -> "usb"
                        26, 27, 30 -> "bluetoothLe"
                        9, 10, 29 -> "hdmi"
                        7 -> "bluetoothSco"
                        8 -> "bluetoothA2dp"
                        else -> "unknown"
                    }
                    mapOf(
                        "id" to info.id.toString(),
                        "label" to info.productName,
                        "type" to type,
                        "sampleRates" to info.sampleRates.toList()
                    )
                }
                result.success(descriptions)
                return
            } else if (method == "hasPermission") {
                // request defaults to true. With no activity the answer is false. If RECORD_AUDIO
                // is not granted and request is true, the listener is stored on the permission
                // manager and the request is made with code 1001, so the answer comes later
                // through that listener. Otherwise the current grant state is returned at once.
                val request = call.argument("request") as Boolean?
                val shouldRequest = request ?: true
                val permissions = first as PermissionManager
                val listener = PermissionResultListener(result)
                val activity = permissions.activity
                if (activity == null) {
                    result.success(false)
                    return
                }
                if (Helpers.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    allowed = false
                }
                if (!allowed && shouldRequest) {
                    permissions.listener = listener
                    val current = permissions.activity!!
                    Helpers.requestPermissions(current, arrayOf("android.permission.RECORD_AUDIO"), 1001)
                    return
                }
                result.success(allowed)
                return
            } else if (method == "isEncoderSupported") {
                // Maps encoder names to MIME types, and unknown names answer false. wav and
                // pcm16bits map to raw audio, which counts as supported without a codec check.
                // Other types are supported when any encoder in the regular codec list declares
                // the MIME type, compared ignoring case.
                val encoder = call.argument("encoder") as String?
                var mimeType: String? = null
                if (encoder == "aacLc" || encoder == "aacEld" || encoder == "aacHe") {
                    mimeType = "audio/mp4a-latm"
                } else if (encoder == "amrNb") {
                    mimeType = "audio/3gpp"
                } else if (encoder == "amrWb") {
                    mimeType = "audio/amr-wb"
                } else if (encoder == "wav" || encoder == "pcm16bits") {
                    mimeType = "audio/raw"
                } else if (encoder == "opus") {
                    mimeType = "audio/opus"
                } else if (encoder == "flac") {
                    mimeType = "audio/flac"
                }
                if (mimeType != null) {
                    if (mimeType != "audio/raw") {
                        val codecInfos = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
                        for (info in codecInfos) {
                            if (info.isEncoder) {
                                for (supportedType in info.supportedTypes) {
                                    if (supportedType?.equals(mimeType, ignoreCase = true) == true) {
                                        result.success(allowed)
                                        return
                                    }
                                }
                            }
                        }
                        allowed = false
                    }
                } else {
                    allowed = false
                }
                result.success(allowed)
                return
            }
            val recorders = fourth as HashMap<String, RecorderHolder>
            if (method == "create") {
                // Creating an id that already exists succeeds without replacing its holder. If
                // building the holder throws, a "record" error carrying the exception message is
                // returned.
                if (recorders.containsKey(recorderId)) {
                    result.success(null)
                    return
                }
                try {
                    recorders[recorderId] = RecorderHolder(context, recorderId, second as BinaryMessenger)
                    result.success(null)
                    return
                } catch (e: Exception) {
                    result.error("record", "Cannot create recorder.", e.message)
                    return
                }
            }
            // Ids that were never created or were already disposed fail every remaining method
            // with the same error.
            val recorder = recorders[recorderId]
            if (recorder == null) {
                result.error("record", "Recorder has not yet been created or has already been disposed.", null)
                return
            }
            val queue = recorder.queue
            val reply = MainThreadResult(result)
            // The queries isRecording, isPaused, resume, pause and getAmplitude go through
            // runQuery with modes 1, 2, 0, 4 and 3. start, startStream, stop and cancel are posted
            // to the recorder's queue. stop and cancel differ only in the StopAction mode, 0 or 1.
            when (method) {
                "isRecording" -> {
                    recorder.runQuery(reply, RecorderQuery(recorder, 1))
                    return
                }
                "startStream" -> {
                    val config = ConfigParser.parse(call, context)
                    // Streaming is refused when the parsed config selects the legacy recorder,
                    // while a plain start accepts either kind of config.
                    if (config.useLegacy) {
                        reply.error("record", "Cannot stream audio while using the legacy recorder", null)
                        return
                    }
                    queue.post(StartTask(recorder, config, reply, 1))
                    return
                }
                "cancel" -> {
                    val action = StopAction(recorder, 1)
                    queue.post(CompletionTask(action, reply, recorder, 7))
                    return
                }
                "resume" -> {
                    recorder.runQuery(reply, RecorderQuery(recorder, 0))
                    return
                }
                "isPaused" -> {
                    recorder.runQuery(reply, RecorderQuery(recorder, 2))
                    return
                }
                "stop" -> {
                    val action = StopAction(recorder, 0)
                    queue.post(CompletionTask(action, reply, recorder, 7))
                    return
                }
                "pause" -> {
                    recorder.runQuery(reply, RecorderQuery(recorder, 4))
                    return
                }
                "start" -> {
                    val config = ConfigParser.parse(call, context)
                    queue.post(StartTask(recorder, config, reply, 1))
                    return
                }
                "getAmplitude" -> {
                    recorder.runQuery(reply, RecorderQuery(recorder, 3))
                    return
                }
                "dispose" -> {
                    disposeRecorder(recorder, recorderId, reply)
                    return
                }
                else -> {
                }
            }
            // A method name not matched above, for a known recorder, gets notImplemented.
            result.notImplemented()
            return
        }
        result.error("record", "Call missing mandatory parameter recorderId.", null)
    }

    /**
     * Cancels any pending render callback first. Only on the session's own looper does it release
     * the exporter and report final progress. Release runs in try with the progress report in
     * finally, so listeners get the last progress even if release throws. The reported value is
     * the holder's progress when the state is 2, otherwise -1. The session slot is cleared at the
     * end.
     */
    fun removeComposition() {
        cancelPendingCallback()
        val session = second as TransformerSession?
        if (session != null) {
            if (Looper.myLooper() != session.looper) {
                Errors.illegalState("Transformer is accessed on the wrong thread.")
                return
            }
            val exporter = session.exporter
            if (exporter == null) {
                session.reset()
            } else {
                try {
                    exporter.release()
                } finally {
                    val holder = ProgressHolder(0)
                    val state = session.progressState(holder)
                    session.exporter = null
                    if (session.isActive()) {
                        val progress = if (state == 2) holder.progress else -1
                        session.listenerRelay.onProgress(progress)
                    }
                }
                session.reset()
            }
        }
        second = null
    }

    /**
     * Builds an asset loader for one edited entry from the context, decoder source, clock and
     * optional log session id stored by the kind 11 constructor. Track selection forces the
     * highest bitrate and does not constrain audio channel count. The load policy uses minimum and
     * maximum buffers of 50000 ms, 100 ms before playback starts and 200 ms after a rebuffer.
     */
    override fun createAssetLoader(
        entry: EditedEntry,
        looper: Looper,
        listener: AssetListener,
        settings: CompositionSettings
    ): AssetLoader {
        val extractors = ExtractorSet()
        val sourceFactory = MediaSourceFactory(first as Context, extractors)
        val paramsBuilder = TrackSelectorParamsBuilder()
        paramsBuilder.forceHighestBitrate = true
        paramsBuilder.constrainAudioChannels = false
        val params = TrackSelectorParams(paramsBuilder)
        val trackSelector = TrackSelector(params)
        val playerLimits = HashMap<Any?, Int>()
        playerLimits[PlayerIds.UNSET.name] = 144179200
        Helpers.checkState(!false)
        // These checks mirror the fixed values passed to LoadPolicy below. Each requires the first
        // value to be at least the second, and the two strings name the fields for the error
        // message.
        LoadPolicy.assertGreaterOrEqual(100, 0, "bufferForPlaybackMs", "0")
        LoadPolicy.assertGreaterOrEqual(200, 0, "bufferForPlaybackAfterRebufferMs", "0")
        LoadPolicy.assertGreaterOrEqual(50000, 100, "minBufferMs", "bufferForPlaybackMs")
        LoadPolicy.assertGreaterOrEqual(50000, 200, "minBufferMs", "bufferForPlaybackAfterRebufferMs")
        LoadPolicy.assertGreaterOrEqual(50000, 50000, "maxBufferMs", "minBufferMs")
        Helpers.checkState(!false)
        Helpers.checkState(!false)
        val allocator = Allocator()
        val loadPolicy = LoadPolicy(
            allocator, 50000, 50000, 50000, 50000, 100, 100, 200, 200, -1, false, false, 0, false,
            playerLimits
        )
        return ExoAssetLoader(
            first as Context, entry, sourceFactory, second as DecoderSource, settings.hdrMode, looper, listener,
            third as Clock, trackSelector, fourth as LogSessionId?, loadPolicy
        )
    }

    /**
     * Main thread only. Closes the capture node's input surface and, when its termination future
     * completes, runs a close listener for the capture item on the main thread. A postview
     * surface, if present, is closed the same way with no item. Throws if the node has no input,
     * reader or surface yet.
     */
    fun bindSurface() {
        CoreUtils.checkMainThread()
        val captureNode = second as MultiNode
        CoreUtils.checkMainThread()
        val nodeInput = Objects.requireNonNull<NodeInput>(captureNode.second as NodeInput?)
        val item = Objects.requireNonNull(captureNode.first as CaptureItem?)
        val surface = Objects.requireNonNull(nodeInput.surface)
        surface.close()
        val sameSurface = Objects.requireNonNull(nodeInput.surface)
        FutureUtils.wrap(sameSurface.terminationFuture).addListener(CloseListener(item, 0), CoreUtils.mainThreadExecutor())
        val postviewSurface = nodeInput.postviewSurface
        if (postviewSurface != null) {
            postviewSurface.close()
            FutureUtils.wrap(nodeInput.postviewSurface!!.terminationFuture)
                .addListener(CloseListener(null, 1), CoreUtils.mainThreadExecutor())
        }
    }

    /**
     * Disposal is posted to the recorder's queue first. Then the state and stream tasks are
     * cancelled and cleared, and the id is dropped from the map, so later calls with this id
     * report that the recorder does not exist.
     */
    fun disposeRecorder(recorder: RecorderHolder, recorderId: String, result: MainThreadResult) {
        recorder.queue.post(DisposeTask(recorder, result))
        val stateTask = recorder.stateTask
        if (stateTask != null) {
            stateTask.cancel(null)
        }
        recorder.stateTask = null
        val streamTask = recorder.streamTask
        if (streamTask != null) {
            streamTask.cancel(null)
        }
        recorder.streamTask = null
        (fourth as HashMap<*, *>).remove(recorderId)
    }

    /**
     * When fourth holds a non-empty list of entries, the snapshot is built in a transaction
     * through SyncBlock. When it is null or empty, everything is loaded directly. The snapshot is
     * published either way. completeOnce calls this while holding its mutex.
     */
    suspend fun refresh() {
        val store = third as LocalStore
        val items = fourth as List<*>?
        val snapshot: Snapshot
        if (items != null && !items.isEmpty()) {
            val transactor = store.transactor()
            snapshot = transactor.runInTransaction(SyncBlock(store, this, null)) as Snapshot
        } else {
            snapshot = LocalStore.loadAll(store, false)
        }
        (third as LocalStore).snapshots.publish(snapshot)
    }

    /**
     * Per-format cache in third. A hit returns a clone, so callers cannot change the cached array,
     * and a cached null returns null. Non-empty platform results are filtered by the size filter
     * in second, cached and cloned. Null or empty results are logged and returned as they are
     * without caching, so the platform is asked again next time.
     */
    fun getOutputSizes(format: Int): Array<Size>? {
        val cache = third as HashMap<Int, Array<Size>?>
        if (cache.containsKey(format)) {
            if (cache[format] == null) {
                return null
            }
            return cache[format]!!.clone()
        }
        val outputSizes = ((first as ConfigMapWrapper).inner as StreamConfigurationMap).getOutputSizes(format)
        if (outputSizes != null && outputSizes.size != 0) {
            val sizes = (second as CallInfo).filterSizes(outputSizes, format)
            cache[format] = sizes
            return sizes.clone()
        }
        Helpers.logWarn("StreamConfigurationMapCompat", "Retrieved output sizes array is null or empty for format $format")
        return outputSizes
    }

    fun getPath(context: Context): File {
        // mapLibraryName adds the platform prefix and suffix, for example libflutter.so on
        // Android. The file lives in the app-private "lib" directory, which getDir creates if
        // needed.
        val name = System.mapLibraryName("flutter")
        return File(context.getDir("lib", Context.MODE_PRIVATE), name)
    }

    /**
     * Error callback that switches on kind, matching onSuccess.
     */
    override fun onError(e: Exception) {
        when (kind) {
            12 -> {
                val callback = second as SecureStorageCallback
                Log.e("FlutterSecureStorage", "Data migration failed: " + e.message, e)
                val storage = fourth as SecureStorage
                // With resetOnError, all storage data is deleted and the callback in second gets
                // whatever deleteAll reports. Otherwise the callback fails with a message naming
                // the algorithm in first, wrapping the original cause.
                if (storage.options.resetOnError) {
                    Log.w("FlutterSecureStorage", "resetOnError is enabled. Deleting all data as fallback...")
                    storage.deleteAll(third as CallInfo, callback)
                } else {
                    Log.e(
                        "FlutterSecureStorage",
                        "Set resetOnError=true to automatically delete data after migration failure."
                    )
                    val message = StringHelpers.concat(
                        "Migration failed after algorithm change (", first as String,
                        "). Enable resetOnError=true or call deleteAll()."
                    )
                    callback.onError(Exception(message, e))
                }
                return
            }
            13 -> {
                Log.e("FlutterSecureStorage", "Second biometric authentication failed for migration", e)
                (fourth as MigrationState).callback.onError(Exception("Migration cancelled: Second biometric authentication failed", e))
                return
            }
            14 -> {
                (third as SecureStorageCallback).onError(e)
                return
            }
            else -> {
                Log.e(
                    "FlutterSecureStorage",
                    "Authentication failed while relocating biometric app key (old location)", e
                )
                (third as MultiRoleHolder).onError(e)
                return
            }
        }
    }

    override fun onEncodeError(error: EncodeError) {
        // Encoder errors are forwarded to the consumer in second only while the recorder in fourth
        // has no audio error recorded.
        if ((fourth as RecorderImpl).audioError == null) {
            (second as ErrorConsumer).accept(error)
        }
    }

    /**
     * Completes the completer in first with null when the encoder stops.
     */
    override fun onEncodeStop() {
        (first as Completer).set(null)
    }

    /**
     * Method-channel role. The method name and arguments go into a CallInfo (mode 18), encoded
     * with the method codec in third and sent on the channel named in first. A reply adapter (mode
     * 1) wraps the listener only when one is given.
     */
    fun invokeRpc(method: String, arguments: Any?, listener: CallResult?) {
        (second as BinaryMessenger).send(
            first as String,
            (third as MethodCodec).encodeMethodCall(CallInfo(18, method, arguments)),
            if (listener == null) null else ReplyAdapter(1, this, listener)
        )
    }

    fun log(format: String, vararg args: Any?) {
        // Formats with Locale.US, so digits and separators do not depend on the device locale. The
        // message is passed on only when fourth is set.
        val message = String.format(Locale.US, format, *args)
        if (fourth != null) {
            FlutterJNI.a(message)
        }
    }

    /**
     * Channel role: first holds the name, second the messenger, third the codec and fourth the
     * optional task queue. sendMessage, the handler setters and invokeRpc read these slots.
     */
    constructor(messenger: BinaryMessenger, name: String, codec: Any?, queue: TaskQueue?, kind: Int) {
        this.kind = kind
        second = messenger
        first = name
        third = codec
        fourth = queue
    }

    /**
     * Generic constructor that stores all four slots as given, for roles such as 13 and 14 whose
     * state is prepared by the caller.
     */
    constructor(fourth: Any?, first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.fourth = fourth
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Recorder channel role (kind 19) with an empty id-to-holder map, read by handleCall and
     * disposeRecorder.
     */
    constructor(permissions: PermissionManager, messenger: BinaryMessenger, context: Context) {
        kind = 19
        first = permissions
        second = messenger
        third = context
        fourth = HashMap<String, RecorderHolder>()
    }

    /**
     * Kind 27: the channel in third is created with capacity Int.MAX_VALUE. When the scope's
     * context has a job, a completion action for owner and this object is registered on that job.
     */
    constructor(scope: ScopeHolder, owner: ScopeOwner, gate: SignalGate) {
        kind = 27
        first = scope
        second = gate
        third = Channel<Any?>(Int.MAX_VALUE)
        fourth = CallbackHolder(7)
        val job = scope.context().get(Defaults.JOB_KEY) as JobState?
        if (job != null) {
            val action = CompletionAction(owner, this)
            job.onCompletion(true, HandlerAdapter(1, action))
        }
    }

    /**
     * Uses the default codec, no task queue and kind 20.
     */
    constructor(messenger: BinaryMessenger, name: String) :
        this(messenger, name, DefaultCodec.INSTANCE, null, 20)

    /**
     * Kind 28: an empty size cache in third, the platform map wrapped in first for getOutputSizes,
     * and the size filter in second.
     */
    constructor(map: StreamConfigurationMap, sizeFilter: CallInfo) {
        kind = 28
        third = HashMap<Int, Array<Size>?>()
        fourth = HashMap<Any?, Any?>()
        HashMap<Any?, Any?>()
        first = ConfigMapWrapper(8, map)
        second = sizeFilter
    }

    /**
     * Small roles keyed by kind. Kind 17 starts with a default file-type box, an empty set of
     * extra boxes and a timestamp box with both values set to now. Kind 22 sets up the PGS readers
     * and cue builder, leaving the Inflater for parse to create. Any kind not listed gets the
     * URL-selection state.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            17 -> {
                first = FileTypeBox(0)
                third = HashSet<ExtraMetadataBox>()
                // Seconds since 1904-01-01, as used by MP4 timestamps.
                val timestamp = System.currentTimeMillis() / 1000L + 2082844800L
                fourth = TimestampBox(timestamp, timestamp)
                return
            }
            22 -> {
                first = ByteReader()
                second = ByteReader()
                third = BitmapCueBuilder()
                return
            }
            24 -> {
                val resolver = LibraryResolver(25)
                val defaults = Defaults(23)
                first = HashSet<Any?>()
                second = resolver
                third = defaults
                return
            }
            else -> {
                // URL-selection state: the cache in third, the Random in fourth, and the URL and
                // priority exclusion maps in first and second.
                val random = Random()
                third = HashMap<Any, WeightedUrl>()
                fourth = random
                first = HashMap<Any?, Long>()
                second = HashMap<Any?, Long>()
                return
            }
        }
    }

    /**
     * Kind 18: builds a glyph trie from the metadata. fieldOffset gives 0 for an absent field,
     * which yields a count of 0. A present list is found by adding the int stored at the field
     * position to that position, and its first int is the element count.
     */
    constructor(typeface: Typeface, metadata: MetadataList) {
        kind = 18
        fourth = typeface
        first = metadata
        third = GlyphTrie(1024)
        val listOffset = metadata.fieldOffset(6)
        val count: Int
        if (listOffset != 0) {
            val position = listOffset + metadata.position
            val vectorStart = metadata.buffer.getInt(position) + position
            count = metadata.buffer.getInt(vectorStart)
        } else {
            count = 0
        }
        // Two chars per glyph leave room for a surrogate pair. Character.toChars writes one char
        // for a BMP codepoint, leaving the second char 0.
        second = CharArray(count * 2)
        val totalOffset = metadata.fieldOffset(6)
        val total: Int
        if (totalOffset != 0) {
            val position = totalOffset + metadata.position
            val vectorStart = metadata.buffer.getInt(position) + position
            total = metadata.buffer.getInt(vectorStart)
        } else {
            total = 0
        }
        for (index in 0 until total) {
            val glyph = GlyphInfo(this, index)
            val item = glyph.item()
            val codepointOffset = item.fieldOffset(4)
            Character.toChars(
                if (codepointOffset != 0) item.buffer.getInt(codepointOffset + item.position) else 0,
                second as CharArray,
                index * 2
            )
            val lengthItem = glyph.item()
            val lengthOffset = lengthItem.fieldOffset(16)
            val codepointLength: Int
            if (lengthOffset != 0) {
                val position = lengthOffset + lengthItem.position
                val vectorStart = lengthItem.buffer.getInt(position) + position
                codepointLength = lengthItem.buffer.getInt(vectorStart)
            } else {
                codepointLength = 0
            }
            // Each glyph must list at least one codepoint. The glyph is then put into the trie
            // over codepoint indices 0 to length minus 1.
            Preconditions.checkArgument("invalid metadata codepoint length", codepointLength > 0)
            val trie = third as GlyphTrie
            val endItem = glyph.item()
            val endOffset = endItem.fieldOffset(16)
            val endLength: Int
            if (endOffset != 0) {
                val position = endOffset + endItem.position
                val vectorStart = endItem.buffer.getInt(position) + position
                endLength = endItem.buffer.getInt(vectorStart)
            } else {
                endLength = 0
            }
            trie.put(glyph, 0, endLength - 1)
        }
    }

    /**
     * Kind 26: the listener goes in first and a main-looper Handler in third. fourth starts null
     * and is what cancelPendingCallback removes and clears.
     */
    constructor(context: Context, listener: Function1<Map<*, *>, Unit>) {
        kind = 26
        first = listener
        third = Handler(Looper.getMainLooper())
    }

    /**
     * Kind 2: stores the application context rather than the context passed in. A null context
     * leaves first null and sets fourth to NoContext.INSTANCE.
     */
    constructor(context: Context?) {
        kind = 2
        first = context?.applicationContext
        third = Defaults.FALLBACK
        if (context == null) {
            fourth = NoContext.INSTANCE
        }
    }

    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 11: holds the inputs that createAssetLoader reads.
     */
    constructor(context: Context, decoderFactory: DecoderSource, clock: Clock, id: LogSessionId?) {
        kind = 11
        first = context
        second = decoderFactory
        third = clock
        fourth = id
    }

    /**
     * Kind 21: a null list becomes an empty immutable list. A non-null list is copied into an
     * immutable one, so later changes to the caller's list are not seen.
     */
    constructor(items: ImmutableList<*>?, onFirst: Step, onSecond: Step, onThird: Step) {
        kind = 21
        val list: ImmutableList<*>
        if (items != null) {
            list = ImmutableList.copyOf(items as Collection<Any>)
        } else {
            list = ImmutableList.of<Any>()
        }
        first = list
        second = onFirst
        third = onSecond
        fourth = onThird
    }

    /**
     * Kind 9: a fresh mutex and a pending signal for completeOnce, with the store in third and a
     * copy of the entries in fourth for refresh.
     */
    constructor(store: LocalStore, entries: List<*>) {
        kind = 9
        third = store
        first = Mutex()
        val signal: JobState = DeferredSignal(true)
        signal.initParent(null)
        second = signal
        fourth = entries.toList()
    }

    /**
     * Kind 10: the state, executor, session callback and dispatcher read by onViewRegistered.
     */
    constructor(
        state: CameraState,
        executor: Executor,
        sessionCallback: SessionCallback,
        dispatcher: Dispatcher,
        config: CameraConfig
    ) {
        kind = 10
        fourth = state
        first = executor
        second = sessionCallback
        third = dispatcher
    }

    /**
     * Kind 1: a routing-change listener is registered on the track, delivered through the handler
     * from createHandler(null). The handler and listener stay in third and fourth.
     */
    constructor(track: AudioTrack, callback: CallbackHolder) {
        kind = 1
        first = track
        second = callback
        val handler = MediaUtil.createHandler(null)
        third = handler
        val listener = RoutingListener(this)
        fourth = listener
        track.addOnRoutingChangedListener(listener, handler)
    }

    constructor(name: String, values: Array<String>, label: String, source: TableSource) {
        kind = 29
        first = name
        third = values
        second = label
        fourth = source
    }

    /**
     * Kind 12: the storage, callback, options and algorithm name read by the kind 12 branches of
     * onSuccess and onError.
     */
    constructor(storage: SecureStorage, callback: SecureStorageCallback, options: CallInfo, algorithmName: String) {
        kind = 12
        fourth = storage
        second = callback
        third = options
        first = algorithmName
    }

    /**
     * Kind 23: two per-track flag arrays sized to the track count, both starting all false, next
     * to the given selection array.
     */
    constructor(tracks: TrackGroupInfo, selected: BooleanArray) {
        kind = 23
        first = tracks
        second = selected
        val count = tracks.length
        third = BooleanArray(count)
        fourth = BooleanArray(count)
    }

    companion object {
        /**
         * Equals Long.MIN_VALUE + 1 and is used as the "no time" value for cue batches and local
         * sources.
         */
        private const val TIME_UNSET = -9223372036854775807L

        /** Removes every entry whose expiry time is not after [now]. */
        @JvmStatic
        fun removeExpired(now: Long, map: HashMap<Any?, Long>) {
            // Keys are gathered first and removed after the loop, because removing from a HashMap
            // while iterating its entry set would throw ConcurrentModificationException.
            val expired = ArrayList<Any?>()
            for (entry in map.entries) {
                if (entry.value <= now) {
                    expired.add(entry.key)
                }
            }
            for (i in 0 until expired.size) {
                map.remove(expired[i])
            }
        }

        /**
         * Builds a composition of two sequences. The video file is trimmed to startMs..endMs with
         * speed, colour filter, overlays and volume. The audio file is trimmed to the same window
         * shifted by audioOffsetMs, with the same speed and its own volume.
         */
        @JvmStatic
        fun addComposition(config: RenderConfig): Composition {
            val speedInput = config.speed
            val videoVolume = config.videoVolume
            val overlays = config.overlays
            // Speed is clamped, for example 8 becomes 4.0 and 0.1 becomes 0.25. speedSign below is
            // 0 only when the clamped speed is exactly 1.
            val speed = speedInput.coerceIn(0.25f, 4.0f)
            val emptyList = Collections.EMPTY_LIST
            val liveBuilder = LiveSettingsBuilder()
            val requestInfo = RequestInfo.EMPTY
            val videoUri = Uri.fromFile(File(config.videoPath))
            val clip = ClipBuilder()
            val startMs = config.startMs
            val startUs = MediaUtil.msToUs(startMs)
            // The start must not be negative. The end may also be Long.MIN_VALUE; otherwise it
            // must not be negative.
            Helpers.checkArgument(startUs >= 0L)
            clip.startUs = startUs
            val endMs = config.endMs
            val endUs = MediaUtil.msToUs(endMs)
            Helpers.checkArgument(endUs == Long.MIN_VALUE || endUs >= 0L)
            clip.endUs = endUs
            val clipResult = ClipSettings(clip).rebuild()
            val localSource: LocalSource?
            if (videoUri != null) {
                localSource = LocalSource(videoUri, null, null, emptyList, ImmutableList.of<Any>(), null, TIME_UNSET)
            } else {
                localSource = null
            }
            val videoEntry = MediaEntry(
                "", ClipProperties(clipResult), localSource, LiveSettings(liveBuilder), EntryMetadata.EMPTY, requestInfo
            )
            val videoEffects = ArrayList<Any>()
            // The speed effect and the speed audio processors are added only when the clamped
            // speed is not 1.
            val speedSign = if (speed < 1.0f) -1 else if (speed == 1.0f) 0 else 1
            if (speedSign != 0) {
                videoEffects.add(SpeedEffect(speed))
            }
            // warm scales the identity matrix's first three axes by 1.12, 1.03 and 0.9, cool by
            // 0.92, 1 and 1.15, and pop by 1.18 each. bw uses a grayscale effect. Any other name
            // adds no colour filter.
            val filterEffect: Any? = when (config.filter) {
                "warm" -> {
                    val matrix = SharedUtils.createIdentityMatrix()
                    Matrix.scaleM(matrix, 0, 1.12f, 1.03f, 0.9f)
                    MatrixColorEffect(matrix)
                }
                "cool" -> {
                    val matrix = SharedUtils.createIdentityMatrix()
                    Matrix.scaleM(matrix, 0, 0.92f, 1.0f, 1.15f)
                    MatrixColorEffect(matrix)
                }
                "pop" -> {
                    val matrix = SharedUtils.createIdentityMatrix()
                    Matrix.scaleM(matrix, 0, 1.18f, 1.18f, 1.18f)
                    MatrixColorEffect(matrix)
                }
                "bw" -> GrayscaleEffect()
                else -> null
            }
            if (filterEffect != null) {
                videoEffects.add(filterEffect)
            }
            val overlayEffect: OverlayEffect?
            if (overlays.isEmpty()) {
                overlayEffect = null
            } else {
                val overlayBuilder = ImmutableList.builder<BitmapOverlay>()
                for (overlay in overlays as List<Map<*, *>>) {
                    val frameWidth = config.width
                    val frameHeight = config.height
                    val payloadValue = overlay["payload"]
                    val payload: Map<*, *>? = if (payloadValue is Map<*, *>) payloadValue else null
                    val bitmap: Bitmap?
                    if (payload != null) {
                        val scaleValue = overlay["scale"]
                        val scaleNumber: Number? = if (scaleValue is Number) scaleValue else null
                        val scale = (if (scaleNumber != null) scaleNumber.toFloat() else 1.0f).coerceIn(0.2f, 5.0f)
                        val type = overlay["type"]
                        if (type == "text") {
                            val textValue = payload["text"]
                            val text: String? = if (textValue is String) textValue else null
                            if (text != null) {
                                val colorValue = payload["color"]
                                val colorText: String? = if (colorValue is String) colorValue else null
                                // The colour defaults to -1, which as ARGB is opaque white, and
                                // stays so when the colour string cannot be parsed.
                                var color = -1
                                if (colorText != null) {
                                    try {
                                        color = Color.parseColor(colorText)
                                    } catch (e: IllegalArgumentException) {
                                    }
                                }
                                val styleValue = payload["style"]
                                var style: String? = if (styleValue is String) styleValue else null
                                if (style == null) {
                                    style = "bold"
                                }
                                val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                                paint.color = color
                                val height = frameHeight.toFloat()
                                // Example: a frame 1080 high at scale 1 gives a text size of 54 px
                                // and a shadow radius of 4.32 px offset 2.16 px down.
                                paint.textSize = 0.05f * height * scale
                                val typeface = when (style) {
                                    "serif" -> Typeface.create(Typeface.SERIF, Typeface.BOLD)
                                    "light" -> Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                                    "mono" -> Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)
                                    else -> Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                                }
                                paint.typeface = typeface
                                paint.setShadowLayer(0.004f * height, 0.0f, height * 0.002f, Color.argb(160, 0, 0, 0))
                                // The layout is 90 percent of the frame width and centred. The
                                // bitmap adds 4 px above and below the text: height plus 8, drawn
                                // from y = 4.
                                val layoutWidth = (frameWidth * 0.9f).roundToInt()
                                val layout: Layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, layoutWidth)
                                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build()
                                bitmap = Bitmap.createBitmap(layoutWidth, layout.height + 8, Bitmap.Config.ARGB_8888)
                                val canvas = Canvas(bitmap)
                                canvas.translate(0.0f, 4.0f)
                                layout.draw(canvas)
                            } else {
                                bitmap = null
                            }
                        } else if (type != "emoji") {
                            if (type == "sticker") {
                                val pathValue = payload["path"]
                                val path: String? = if (pathValue is String) pathValue else null
                                val decoded: Bitmap? = if (path != null) BitmapFactory.decodeFile(path) else null
                                if (path != null && decoded != null) {
                                    // Sticker height is 20 percent of the frame height times
                                    // scale, at least 16 px, and the width keeps the image's
                                    // aspect ratio. Example: a frame 1080 high at scale 1 with a
                                    // 500x250 image gives 216 by 432.
                                    var stickerHeight = (frameHeight * 0.2f * scale).roundToInt()
                                    if (stickerHeight < 16) {
                                        stickerHeight = 16
                                    }
                                    var stickerWidth = (stickerHeight * (decoded.width.toFloat() / decoded.height)).roundToInt()
                                    if (stickerWidth < 1) {
                                        stickerWidth = 1
                                    }
                                    bitmap = Bitmap.createScaledBitmap(decoded, stickerWidth, stickerHeight, true)
                                } else {
                                    bitmap = null
                                }
                            } else {
                                bitmap = null
                            }
                        } else {
                            val emojiValue = payload["emoji"]
                            val emoji: String? = if (emojiValue is String) emojiValue else null
                            if (emoji != null) {
                                val paint: Paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                                // Text size is 12 percent of the frame height times scale. The
                                // bitmap is the measured width and the ascent-to-descent height,
                                // each at least 1, plus 8. Drawing at (4, 4 - ascent) leaves 4 px
                                // of margin on the top and left.
                                paint.textSize = frameHeight * 0.12f * scale
                                var emojiWidth = paint.measureText(emoji).roundToInt()
                                if (emojiWidth < 1) {
                                    emojiWidth = 1
                                }
                                val fontMetrics = paint.fontMetrics
                                var emojiHeight = (fontMetrics.descent - fontMetrics.ascent).roundToInt()
                                if (emojiHeight < 1) {
                                    emojiHeight = 1
                                }
                                emojiWidth += 8
                                emojiHeight += 8
                                bitmap = Bitmap.createBitmap(emojiWidth, emojiHeight, Bitmap.Config.ARGB_8888)
                                Canvas(bitmap).drawText(emoji, 4.0f, 4.0f - fontMetrics.ascent, paint)
                            } else {
                                bitmap = null
                            }
                        }
                    } else {
                        bitmap = null
                    }
                    if (bitmap != null) {
                        val xValue = overlay["x"]
                        val xNumber: Number? = if (xValue is Number) xValue else null
                        var yPosition = 0.5f
                        // x and y default to 0.5, the frame centre, and are clamped to 0..1 before
                        // the conversion below.
                        val x = (if (xNumber != null) xNumber.toFloat() else 0.5f).coerceIn(0.0f, 1.0f)
                        val yValue = overlay["y"]
                        val yNumber: Number? = if (yValue is Number) yValue else null
                        if (yNumber != null) {
                            yPosition = yNumber.toFloat()
                        }
                        val y = yPosition.coerceIn(0.0f, 1.0f)
                        val rotationValue = overlay["rotation"]
                        val rotationNumber: Number? = if (rotationValue is Number) rotationValue else null
                        val rotation = if (rotationNumber != null) rotationNumber.toFloat() else 0.0f
                        val anchor = OverlayDefaults.CENTER
                        val origin = Pair.create(0.0f, 0.0f)
                        // Normalized [0, 1] position to NDC [-1, 1], with y pointing up.
                        val ndcX = x * 2.0f - 1.0f
                        // Example: x = 0.25 and y = 0.25 give (-0.5, 0.5), left of and above the
                        // centre. The checks cannot fail after the clamping above.
                        val ndcY = 1.0f - y * 2.0f
                        Helpers.checkArgument(-1.0f <= ndcX && ndcX <= 1.0f)
                        Helpers.checkArgument(-1.0f <= ndcY && ndcY <= 1.0f)
                        val position = Pair.create(ndcX, ndcY)
                        // The overlay is anchored at its centre with a zero origin offset and
                        // rotated by the negated input rotation.
                        val placement = OverlayPlacement(position, origin, anchor, -rotation)
                        overlayBuilder.add(BitmapOverlay(bitmap, placement))
                    }
                }
                val builtOverlays = overlayBuilder.build()
                // When every overlay was skipped, no overlay effect is added.
                if (builtOverlays.isEmpty()) {
                    overlayEffect = null
                } else {
                    overlayEffect = OverlayEffect(builtOverlays)
                }
            }
            if (overlayEffect != null) {
                videoEffects.add(overlayEffect)
            }
            val videoAudioProcessors = ArrayList<Any>()
            if (speedSign != 0) {
                val processor = SpeedAudioProcessor(false)
                processor.setSpeed(speed)
                videoAudioProcessors.add(processor)
            }
            // The video's own audio volume is clamped to 0..1. At or below 0.001 the video's audio
            // track is removed outright.
            videoAudioProcessors.add(VolumeProcessor(videoVolume.coerceIn(0.0f, 1.0f)))
            val videoBuilder = EditedEntryBuilder(videoEntry)
            videoBuilder.effects = EffectSet(videoAudioProcessors, videoEffects)
            videoBuilder.removeAudio = videoVolume <= 0.001f
            val videoItem = EditedEntry(videoBuilder)
            val audioOffsetMs = config.audioOffsetMs
            // The audio window is shifted by the offset, with the start floored at 0 and the end
            // kept at least 1 ms after the start. Example: start 1000, end 1500 and offset -2000
            // give a start of 0 and an end of 1.
            var audioStartMs = startMs + audioOffsetMs
            if (audioStartMs < 0L) {
                audioStartMs = 0L
            }
            val shiftedEndMs = endMs + audioOffsetMs
            val minimumEndMs = 1L + audioStartMs
            val audioEndMs = if (shiftedEndMs < minimumEndMs) minimumEndMs else shiftedEndMs
            val audioEmptyList = Collections.EMPTY_LIST
            val audioLiveBuilder = LiveSettingsBuilder()
            val audioRequestInfo = RequestInfo.EMPTY
            val audioUri = Uri.fromFile(File(config.audioPath))
            val audioClip = ClipBuilder()
            val audioStartUs = MediaUtil.msToUs(audioStartMs)
            Helpers.checkArgument(audioStartUs >= 0L)
            audioClip.startUs = audioStartUs
            val audioEndUs = MediaUtil.msToUs(audioEndMs)
            Helpers.checkArgument(audioEndUs == Long.MIN_VALUE || audioEndUs >= 0L)
            audioClip.endUs = audioEndUs
            val audioClipResult = ClipSettings(audioClip).rebuild()
            val audioSource = if (audioUri != null) LocalSource(audioUri, null, null, audioEmptyList, ImmutableList.of<Any>(), null, TIME_UNSET) else null
            val audioEntry = MediaEntry(
                "", ClipProperties(audioClipResult), audioSource, LiveSettings(audioLiveBuilder), EntryMetadata.EMPTY,
                audioRequestInfo
            )
            val audioProcessors = ArrayList<Any>()
            if (speedSign != 0) {
                val processor = SpeedAudioProcessor(false)
                processor.setSpeed(speed)
                audioProcessors.add(processor)
            }
            audioProcessors.add(VolumeProcessor(config.audioVolume.coerceIn(0.0f, 1.0f)))
            val audioBuilder = EditedEntryBuilder(audioEntry)
            audioBuilder.effects = EffectSet(audioProcessors, ImmutableList.of<Any>())
            val audioItem = EditedEntry(audioBuilder)
            // The video sequence comes first and the audio sequence second, so the non-empty check
            // below holds.
            val videoSequence = EditedSequence(MultiNode(arrayOf(videoItem)))
            val otherSequences = arrayOf(EditedSequence(MultiNode(arrayOf(audioItem))))
            val sequencesBuilder = ImmutableList.builderWithExpectedSize<EditedSequence>(4)
            sequencesBuilder.add(videoSequence)
            sequencesBuilder.add(*otherSequences)
            val sequences = sequencesBuilder.build()
            val composition = Composition()
            Helpers.checkArgument("The composition must contain at least one EditedMediaItemSequence.", !sequences.isEmpty())
            composition.sequences = ImmutableList.copyOf(sequences)
            // The composition uses the default mixer factory, no composition-level effects and the
            // flag set to false.
            composition.audioMixerFactory = Defaults.MIXER_FACTORY
            composition.effects = EffectSet.EMPTY
            composition.flag = false
            return composition.build()
        }
    }
}
