/*
 * Dispatches one of many unrelated background jobs from a single Runnable class. The integer type
 * picks a branch in run, and payload is cast to whatever that branch expects, so a wrong pairing
 * fails with a ClassCastException at run time. Most branches are one-shot actions, such as
 * cancelling a callback, settling a bottom sheet, committing an editor, connecting or
 * disconnecting a client, or draining queued crash reports. Several branches swallow exceptions so
 * the calling thread keeps going. The two cache branches write dirty records as encrypted lines
 * and then repost their flushTask 60 seconds later, while type 14 keeps pulling jobs until its
 * runner has none left.
 */
package app.monitor.tasks

import ai.calvalia.execution.network.action.ActionUtils
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import app.crash.AnrMonitor
import app.crash.CrashReport
import app.crash.ReportLog
import callbacks.CancelCallback
import collector.AnrCollector
import collector.CacheRecord
import collector.CollectorLog
import collector.ConfigStore
import collector.Crypto
import collector.Encoder
import collector.EventRecord
import collector.FileStore
import collector.RecordCache
import collector.UploadJob
import com.google.android.gms.common.ConnectionResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.taobao.monitor.olympic.plugins.memleak.MultiReceiverPluginImpl
import com.taobao.monitor.olympic.plugins.memleak.MultiServicePluginImpl
import connection.ApiConnection
import connection.ClientConnection
import connection.ConnectionTracker
import events.EventCache
import executor.SerialQueue
import holder.Holder
import jobs.JobRunner
import prefs.EditorTask
import registry.PendingItem
import registry.PendingItems
import results.ResultData
import runnables.SwitchRunnable
import sheet.SettleTracker
import store.EventStore
import text.Strings
import types.SwitchComparator
import upload.ReportQueue
import util.JobLog
import work.WorkScheduler
import java.io.File
import java.io.UnsupportedEncodingException
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.logging.Level

// Runnable whose work is selected by [type] and applied to [payload].
class MonitorTask : Runnable {
    /**
     * Selects the branch of run; 0 to 16 have their own branches and any other value falls through
     * to the event-cache flush.
     */
    @JvmField
    val type: Int

    /**
     * Object the chosen branch casts and acts on; its class depends on type, for example type 5
     * needs an EditorTask and type 16 a RecordCache.
     */
    @JvmField
    val payload: Any?

    constructor(connection: ApiConnection, result: ResultData) {
        // Ignores the connection argument and stores the result as payload under type 13.
        type = 13
        payload = result
    }

    /**
     * Argument order is payload first, then type.
     */
    constructor(payload: Any?, type: Int) {
        this.type = type
        this.payload = payload
    }

    /**
     * Runs exactly one branch per call, except type 14, which loops until the runner has no job.
     */
    override fun run() {
        when (type) {
            0 -> {
                val listener = payload as CompletionListener
                // The callback is read and invoked while holding the listener's lock, so other
                // code synchronizing on that lock cannot change it mid-call.
                synchronized(listener.lock) {
                    val callback = listener.callback as CancelCallback?
                    callback?.onCanceled()
                }
            }
            1 -> {
                val tracker = payload as SettleTracker
                // Marks the tracker as no longer posted before deciding whether settling goes on.
                tracker.posted = false
                val helper = (tracker.behavior as BottomSheetBehavior<*>).viewDragHelper
                // continueSettling(true) is true while the drag helper still has motion left, and
                // then settleTo is called again with the same target; otherwise the target state
                // is applied directly, but only if the sheet is still in STATE_SETTLING, so a
                // state set elsewhere is kept.
                if (helper != null && helper.continueSettling(true)) {
                    tracker.settleTo(tracker.targetState)
                } else {
                    val behavior = tracker.behavior as BottomSheetBehavior<*>
                    if (behavior.state == BottomSheetBehavior.STATE_SETTLING) {
                        behavior.setStateInternal(tracker.targetState)
                    }
                }
            }
            // Wraps the raw payload, whatever its class, and appends it to the shared PendingItems
            // list.
            2 -> PendingItems.items.add(PendingItem(payload))
            3 -> {
                val plugin = payload as MultiReceiverPluginImpl
                try {
                    // After a check has thrown, doCheck is skipped on later runs while
                    // mHasException stays true.
                    if (!plugin.mHasException) {
                        plugin.doCheck()
                    }
                } catch (e: Exception) {
                    plugin.mHasException = true
                }
            }
            4 -> {
                val plugin = payload as MultiServicePluginImpl
                try {
                    // Same guard as type 3, applied to the service plugin.
                    if (!plugin.mHasException) {
                        plugin.doCheck()
                    }
                } catch (e: Exception) {
                    plugin.mHasException = true
                }
            }
            // The result of commit is not checked.
            5 -> (payload as EditorTask).editor.commit()
            // Only Exception is caught, so Errors thrown by the wrapped runnable still propagate.
            6 -> try {
                (payload as Runnable).run()
            } catch (e: Exception) {
                // failures of the wrapped runnable are ignored
            }
            7 -> {
                // A report is sent only when the collector found something or the monitored file
                // name contains anr.log; any exception during collection ends the task with no
                // report.
                val monitor = payload as AnrMonitor
                val collector: AnrCollector
                val fromCurrentLog: Boolean
                try {
                    SystemClock.uptimeMillis()
                    collector = AnrCollector(monitor, monitor.context)
                    collector.collect()
                    SystemClock.uptimeMillis()
                    val contains: Boolean = try {
                        // A failing name lookup counts as not containing anr.log.
                        monitor.fileName.contains("anr.log")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }
                    // Example: found false with a name such as trace.txt returns here, while found
                    // false with anr.log still goes on to report.
                    if (!collector.found && !contains) {
                        return
                    }
                    HashMap<Any, Any>()
                    // fromCurrentLog decides below between a report for the current log and one
                    // for a historical log.
                    fromCurrentLog = monitor.fromCurrentLog
                } catch (e: Exception) {
                    return
                }
                val manager = monitor.manager
                try {
                    // One report is built and sent as a single-element array; the log line is
                    // written only if building and sending returned normally, and any exception is
                    // swallowed.
                    val report = if (fromCurrentLog) manager.factory.createCurrent(collector) else manager.factory.createHistory(collector)
                    manager.sender.send(arrayOf(report))
                    ReportLog.log("CatcherManager", monitor.fileName)
                } catch (e: Exception) {
                    // reporting failures are ignored
                }
            }
            8 -> {
                // Drains the pending map: every entry is removed after it is visited, whether it
                // was sent, discarded or failed, and running is reset to false at the end even if
                // the loop throws.
                val queue = payload as ReportQueue
                try {
                    // The iterator of a ConcurrentHashMap is weakly consistent, so reports added
                    // during the drain may or may not be visited, and iterator.remove is allowed.
                    val iterator = (queue.pending as ConcurrentHashMap<*, *>).entries.iterator()
                    while (iterator.hasNext()) {
                        val entry: Map.Entry<*, *>? = iterator.next()
                        try {
                            if (entry != null) {
                                val report = entry.value as CrashReport?
                                if (report != null) {
                                    // A report missing its target, key or content is discarded
                                    // without a send attempt.
                                    if (!Strings.isEmpty(report.target) && !Strings.isEmpty(report.key) && !Strings.isEmpty(report.content)) {
                                        try {
                                            // A report that is not ready is discarded only when
                                            // retained is false; either way the finally below
                                            // removes its entry from the map.
                                            if (report.isReady()) {
                                                report.prepare()
                                                for (listener in (queue.listeners as ConcurrentHashMap<*, *>).values) {
                                                    ActionUtils.checkListener(listener)
                                                    try {
                                                        throw NullPointerException()
                                                    } catch (e: Exception) {
                                                    }
                                                }
                                                (queue.config as ConfigStore).read("APP_KEY")
                                                // Only a report the transport accepts is logged as
                                                // sent and discarded; a rejected one is just dropped
                                                // from the map by the finally.
                                                val sent = (queue.transport as Holder).send(report)
                                                (queue.config as ConfigStore).read("APP_KEY")
                                                for (listener in (queue.listeners as ConcurrentHashMap<*, *>).values) {
                                                    ActionUtils.checkListener(listener)
                                                    try {
                                                        throw NullPointerException()
                                                    } catch (e: Exception) {
                                                    }
                                                }
                                                if (sent) {
                                                    ReportLog.log("sendSucc", report.id)
                                                    report.discard()
                                                }
                                            } else if (!report.retained) {
                                                report.discard()
                                            }
                                        } catch (e: Exception) {
                                        }
                                    } else {
                                        // incomplete reports are dropped
                                        try {
                                            report.discard()
                                        } catch (e: Exception) {
                                        }
                                    }
                                }
                            }
                        } finally {
                            // Removing in finally means no report is visited twice in one drain,
                            // even when handling it throws.
                            iterator.remove()
                        }
                    }
                } finally {
                    (queue.running as AtomicBoolean).set(false)
                }
            }
            9 -> {
                val scheduler = payload as WorkScheduler
                val workQueue = scheduler.queue
                // Does not run the work here; it queues a SwitchRunnable of kind 16 on the
                // scheduler's serial queue.
                val task = SwitchRunnable(scheduler, 16)
                (workQueue as SerialQueue).enqueue(task)
            }
            10 -> (payload as ClientConnection).connect()
            11 -> {
                // The disconnect message names the client's class.
                val client = ((payload as Holder).target as ClientConnection).client
                client.disconnect(client.javaClass.name + " disconnecting because it was signed out.")
            }
            // Reports a failed connection to the tracker's listener with result code 4.
            12 -> (payload as ConnectionTracker).listener.onConnectionFailed(ConnectionResult(4))
            13 -> throw NullPointerException()
            // Each pass takes the next job under the runner's monitor; the loop ends when awaitJob
            // gives null or when a job throws.
            14 -> while (true) {
                val runner = payload as JobRunner
                val job = synchronized(runner) {
                    runner.awaitJob()
                }
                if (job == null) {
                    return
                }
                val jobQueue = job.queue!!
                // The log level is checked once per job; startNanos stays -1 when fine logging is
                // off and is then never read.
                val loggable = JobRunner.logger.isLoggable(Level.FINE)
                val startNanos: Long
                if (loggable) {
                    startNanos = System.nanoTime()
                    JobLog.log(job, jobQueue, "starting")
                } else {
                    startNanos = -1L
                }
                try {
                    JobRunner.runJob(runner, job)
                } catch (e: Throwable) {
                    // a crashing job hands the queue to another thread before rethrowing
                    try {
                        (runner.backend.executor as ThreadPoolExecutor).execute(this)
                        // The finally below still runs on this rethrow, so a failed run is logged
                        // with its elapsed time before the exception leaves run.
                        throw e
                    } finally {
                        if (loggable) {
                            JobLog.log(job, jobQueue, "failed a run in " + JobLog.formatDuration(System.nanoTime() - startNanos))
                        }
                    }
                }
                if (loggable) {
                    JobLog.log(job, jobQueue, "finished run in " + JobLog.formatDuration(System.nanoTime() - startNanos))
                }
            }
            // Any Throwable here is logged under the tag cl instead of propagating.
            15 -> try {
                val upload = payload as UploadJob
                if (upload.context != null) {
                    val buffer = upload.buffer
                    if (buffer != null) {
                        // events is read before the flush, so the list reference saved is the one
                        // the buffer held beforehand; the save happens whether or not the buffer
                        // was dirty.
                        val dirty = buffer.dirty
                        val events = buffer.events
                        if (dirty) {
                            buffer.flush(true)
                        }
                        EventStore.save(events)
                    }
                }
            } catch (e: Throwable) {
                CollectorLog.error("cl", "upwr", e)
            }
            // Works only while the cache is enabled; a disabled cache also posts nothing, which
            // stops the 60 second cycle.
            16 -> {
                val cache = payload as RecordCache
                if (cache.enabled) {
                    if (cache.dirty) {
                        val maxEntries = cache.maxEntries()
                        val records = cache.records
                        // Pruning runs only with a positive entry limit; a limit of 0 or less
                        // keeps every record.
                        if (maxEntries > 0L) {
                            records.size
                            // drop records older than the allowed age
                            if (cache.maxAgeMillis() > 0L) {
                                // Ages are measured against elapsedRealtime, so updatedAt has to
                                // come from that clock. Example: with maxAgeMillis 1000, a record
                                // updated at 5000 is removed at 6001 but kept at 6000.
                                val now = SystemClock.elapsedRealtime()
                                val iterator = records.entries.iterator()
                                while (iterator.hasNext()) {
                                    if (now - (records[iterator.next().key] as CacheRecord).updatedAt > cache.maxAgeMillis()) {
                                        iterator.remove()
                                    }
                                }
                            }
                            // keep only the first maxEntries records in sort order
                            if (records.size > cache.maxEntries()) {
                                // Keys are sorted by the comparator and every key from index
                                // maxEntries onward is removed. Example: a limit of 3 with 5
                                // records removes the keys at sorted positions 3 and 4.
                                val keys = ArrayList(records.keys)
                                Collections.sort(keys, SwitchComparator(cache, 2))
                                for (i in cache.maxEntries().toInt() until keys.size) {
                                    records.remove(keys[i])
                                }
                            }
                        }
                        val builder = StringBuilder()
                        for (entry in records.entries) {
                            // Each record becomes key,value,count,updatedAt, which is UTF-8
                            // encoded, encrypted with cache.key and encoded to one text line; a
                            // record whose encoding fails is left out.
                            val line = (entry.key as String) + "," + (entry.value as CacheRecord).value + "," +
                                (entry.value as CacheRecord).count + "," + (entry.value as CacheRecord).updatedAt
                            try {
                                builder.append(Encoder.encode(Crypto.encrypt(line.toByteArray(Charsets.UTF_8), cache.key)) + "\n")
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            }
                        }
                        val text = builder.toString()
                        // An empty result, such as after every record was pruned, leaves the old
                        // file untouched, yet dirty is still cleared.
                        if (!TextUtils.isEmpty(text)) {
                            FileStore.write(cache.file, text)
                        }
                        cache.dirty = false
                    }
                    val handler = cache.handler
                    // A null handler ends the 60 second cycle.
                    handler?.postDelayed(cache.flushTask, 60000L)
                }
            }
            else -> {
                // Same flush cycle for the event cache, without pruning; it repeats until stopped
                // is set.
                val cache = payload as EventCache
                if (!cache.stopped) {
                    if (cache.dirty) {
                        val builder = StringBuilder()
                        // Records are written in list order, each one serialized onto its own
                        // line.
                        for (record in cache.records as LinkedList<EventRecord>) {
                            try {
                                builder.append(Encoder.encode(Crypto.encrypt(record.serialize().toByteArray(Charsets.UTF_8), cache.key as String)) + "\n")
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            }
                        }
                        val text = builder.toString()
                        if (!TextUtils.isEmpty(text)) {
                            FileStore.write(cache.file as File, text)
                        }
                        cache.dirty = false
                    }
                    val handler = cache.handler as Handler?
                    handler?.postDelayed(cache.flushTask as MonitorTask, 60000L)
                }
            }
        }
    }
}
