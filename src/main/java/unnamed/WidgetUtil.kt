/*
 * Collects static helpers used across the app: theme and text-appearance checks for Material
 * components, a builder that wires a work database, executors, constraint trackers and schedulers
 * into one work-manager instance, coroutine-context and channel helpers, and widget features such
 * as alarm scheduling, count formatting and sharing. The widget refresh path starts from the
 * "widget_interval" preference. updateAlarmTime turns it into an absolute time stored under
 * "alarmTimeMillis", and scheduleRefreshAlarm reads that time to arm the broadcast, calling
 * updateAlarmTime itself once the stored time has passed. obtainStyledAttributesChecked runs
 * checkMaterialTheme and then checkTextAppearance before it returns any attributes. The object
 * keeps no mutable state; its only fields are constants.
 */
package unnamed

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup

import androidx.work.impl.WorkDatabase
import androidx.work.impl.background.systemjob.SystemJobService

import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.RandomAccess
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

import net.raltatia.hot_trends.R
import net.raltatia.hot_trends.WidgetList
import net.raltatia.hot_trends.WidgetMain
import net.raltatia.hot_trends.model.DataTrend
import net.raltatia.hot_trends.receiver.ReceiverAlarm
import net.raltatia.hot_trends.ui.ActivitySetting

object WidgetUtil {

    @JvmField
    val profileVersion = ProfileVersion(6.toByte())

    /**
     * These are single-attribute arrays, so index 0 of the typed array that checkThemeAttributes
     * obtains is that one attribute.
     */
    @JvmField
    val colorPrimaryAttrs = intArrayOf(R.attr.colorPrimary)
    @JvmField
    val colorPrimaryVariantAttrs = intArrayOf(R.attr.colorPrimaryVariant)

    /**
     * Looks the value up in a static table and returns the entry. If no entry exists it throws
     * Exception, and the message holds this object's class name and the value.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun enumFromValue(value: Int): ads_mobile_sdk.ld {
        return ads_mobile_sdk.ld.c.get(value) as ads_mobile_sdk.ld?
            ?: throw Exception("Invalid for value enum " + this::class.java.name + ": " + value)
    }

    /**
     * Hashes a fixed four-byte prefix, then first, then second, so swapping the arguments yields a
     * different key. The result has five bytes: a zero byte followed by the first four digest
     * bytes.
     */
    @JvmStatic
    @Throws(NoSuchAlgorithmException::class)
    fun computeSha1Key(first: ByteArray, second: ByteArray): ByteArray? {
        val instance = MessageDigest.getInstance("SHA-1")
        instance.update(byteArrayOf(0, 0, 0, 16))
        instance.update(first)
        instance.update(second)
        val digest = instance.digest()
        if (digest.size < 4) {
            return null
        }
        return byteArrayOf(0, digest[0], digest[1], digest[2], digest[3])
    }

    /**
     * Reads the enforcement flag at index 1, which is off by default. Only when that flag is set
     * does it also demand colorPrimaryVariant from a theme that is not marked as Material.
     * colorPrimary is required in every case.
     */
    @JvmStatic
    fun checkMaterialTheme(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val array = context.obtainStyledAttributes(
            attrs,
            MaterialStyleables.THEME_ENFORCEMENT,
            defStyleAttr,
            defStyleRes
        )
        val useMaterialThemeColors = array.getBoolean(
            1,
            false
        )
        // Recycled before the checks below, because each of them obtains its own array.
        array.recycle()
        if (useMaterialThemeColors) {
            val outValue = TypedValue()
            // A theme that lacks isMaterialTheme is treated the same as one where it resolves to
            // boolean false.
            if (!context.theme.resolveAttribute(R.attr.isMaterialTheme, outValue, true)
                || outValue.type == TypedValue.TYPE_INT_BOOLEAN && outValue.data == 0
            ) {
                checkThemeAttributes(context, colorPrimaryVariantAttrs, "Theme.MaterialComponents")
            }
        }
        // This runs whatever the flag holds, so every caller's theme must define colorPrimary.
        checkThemeAttributes(context, colorPrimaryAttrs, "Theme.AppCompat")
    }

    /**
     * Passes name to missingValue only when obj is null; otherwise it does nothing.
     */
    @JvmStatic
    fun checkNotNull(name: String, obj: Any?) {
        if (obj == null) {
            NullFailures.missingValue(name)
        }
    }

    /**
     * Builds the work-manager graph in a fixed order: task executor, database, trackers,
     * processor, then schedulers, and each step takes objects built before it. It returns null
     * wherever Failures.fail is reached, while other configuration errors are thrown.
     */
    @JvmStatic
    fun buildDatabase(context: Context, configuration: MergedHolder): WorkManagerInstance? {
        val executor = configuration.second as Executor
        // The holder gets a serial executor over configuration.second, a dispatcher and a
        // coroutine scope over that executor, a main-thread handler, and a HolderTask bound back
        // to the holder.
        val taskExecutor = MergedHolder(0)
        val mainLooper = Looper.getMainLooper()
        taskExecutor.fourth = Handler(mainLooper)
        taskExecutor.fifth = HolderTask(taskExecutor, 2.toByte())
        val serialExecutor = SerialExecutor(executor)
        taskExecutor.first = serialExecutor
        val dispatcher = ExecutorDispatchers.from(serialExecutor)
        taskExecutor.second = dispatcher
        ExecutorDispatchers.from(SerialExecutor(executor))
        taskExecutor.third = Scopes.create(dispatcher)
        val applicationContext = context.applicationContext
        val queryExecutor = taskExecutor.first as SerialExecutor
        val builder: DatabaseBuilder
        // In the test configuration the database has a null name and allows main-thread queries.
        // Otherwise it is the named "androidx.work.workdb" database, opened through
        // ContextFactory.
        if (context.resources.getBoolean(R.bool.workmanager_test_configuration)) {
            builder = DatabaseBuilder(applicationContext, null)
            builder.allowMainThreadQueries = true
        } else {
            if (TextChecks.isBlank("androidx.work.workdb")) {
                Failures.fail("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
                return null
            }
            builder = DatabaseBuilder(applicationContext, "androidx.work.workdb")
            builder.openHelperFactory = ContextFactory(applicationContext, 15.toByte())
        }
        builder.queryExecutor = queryExecutor
        val callback = WorkDatabaseCallback()
        val callbacks = builder.callbacks
        callbacks.add(callback)
        // Migrations are registered in ascending version order, and the ContextMigration entries
        // receive the application context.
        builder.addMigration(Migrations.FIRST)
        builder.addMigration(ContextMigration(applicationContext, 2, 3))
        builder.addMigration(Migrations.SECOND)
        builder.addMigration(Migrations.THIRD)
        builder.addMigration(ContextMigration(applicationContext, 5, 6))
        builder.addMigration(Migrations.FOURTH)
        builder.addMigration(Migrations.FIFTH)
        builder.addMigration(Migrations.SIXTH)
        builder.addMigration(ContextMigration(applicationContext))
        builder.addMigration(ContextMigration(applicationContext, 10, 11))
        builder.addMigration(Migrations.SEVENTH)
        builder.addMigration(Migrations.EIGHTH)
        builder.addMigration(Migrations.NINTH)
        builder.addMigration(Migrations.TENTH)
        builder.addMigration(ContextMigration(applicationContext, 21, 22))
        builder.requireMigration = false
        builder.allowDowngradeReset = true
        builder.allowDropAllTables = true

        // Each executor falls back to the other one, or both to the shared default.
        val builderQueryExecutor = builder.queryExecutor
        val builderTransactionExecutor = builder.transactionExecutor
        if (builderQueryExecutor == null) {
            if (builderTransactionExecutor == null) {
                builder.transactionExecutor = DefaultExecutors.IO
                builder.queryExecutor = DefaultExecutors.IO
            } else {
                builder.queryExecutor = builderTransactionExecutor
            }
        } else if (builderTransactionExecutor == null) {
            builder.transactionExecutor = builderQueryExecutor
        }

        // A version listed in migrationsNotRequiredFrom must not also be the start or end of a
        // supplied migration. The first clash stops the build with null.
        val notRequiredFrom = builder.migrationsNotRequiredFrom
        val startAndEndVersions = builder.migrationStartAndEndVersions
        if (!notRequiredFrom.isEmpty()) {
            val iterator = notRequiredFrom.iterator()
            while (iterator.hasNext()) {
                val version = (iterator.next() as Number).toInt()
                if (startAndEndVersions.contains(version)) {
                    Failures.reject("Inconsistency detected. A Migration was supplied to addMigration() that has a start or end version equal to a start version supplied to fallbackToDestructiveMigrationFrom(). Start version is: $version")
                    return null
                }
            }
        }
        // When no factory is set, as in the test branch, the framework helper factory is used
        // instead.
        val factory = builder.openHelperFactory ?: FrameworkHelperFactory(16.toByte())
        val allowMainThread = builder.allowMainThreadQueries
        val builderContext = builder.context
        val systemService = builderContext.getSystemService("activity")
        val manager = if (systemService is ActivityManager) systemService else null
        val walMode = JournalMode.WRITE_AHEAD_LOGGING
        // Write-ahead logging is chosen only when an ActivityManager is available and the device
        // is not low-RAM; in every other case TRUNCATE is used.
        val journalMode = if (manager != null && !manager.isLowRamDevice) walMode else JournalMode.TRUNCATE
        val finalQueryExecutor = builder.queryExecutor
        if (finalQueryExecutor == null) {
            Failures.fail("Required value was null.")
            return null
        }
        val finalTransactionExecutor = builder.transactionExecutor
        if (finalTransactionExecutor == null) {
            Failures.fail("Required value was null.")
            return null
        }
        val config = DatabaseConfig(
            builderContext,
            builder.name,
            factory,
            builder.migrationContainer,
            callbacks,
            allowMainThread,
            journalMode,
            finalQueryExecutor,
            finalTransactionExecutor,
            builder.requireMigration,
            builder.allowDowngradeReset,
            startAndEndVersions,
            builder.typeConverters,
            builder.autoMigrationSpecs,
            builder.allowDropAllTables
        )

        // The generated implementation is named after the database class with an "_Impl" suffix.
        val databaseClass = builder.databaseClass.jvmClass()
        val packageName = databaseClass.`package`?.name ?: ""
        val canonicalName = databaseClass.canonicalName
        // For example, canonical name a.b.Outer.Db in package a.b gives Outer_Db_Impl, which is
        // loaded as a.b.Outer_Db_Impl. With no package, the whole canonical name is used.
        val implName = (if (packageName.length != 0) canonicalName.substring(packageName.length + 1) else canonicalName)
            .replace('.', '_') + "_Impl"
        val instance: Any
        try {
            // The class is loaded with initialisation through the database class's own loader,
            // then built through its no-argument constructor.
            val implClass = Class.forName(
                if (packageName.length == 0) implName else "$packageName.$implName",
                true,
                databaseClass.classLoader
            )
            instance = implClass.getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            throw RuntimeException(
                "Cannot find implementation for " + databaseClass.canonicalName + ". " + implName
                        + " does not exist. Is Room annotation processor correctly configured?", e
            )
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot access the constructor " + databaseClass.canonicalName, e)
        } catch (e: InstantiationException) {
            throw RuntimeException("Failed to create an instance of " + databaseClass.canonicalName, e)
        }
        val database = instance as BaseDatabase
        database.initialized = true
        var delegate: OpenDelegate?
        try {
            // A DelegateUnavailableException thrown here is handled the same way as a null
            // delegate.
            delegate = database.createOpenDelegate()
        } catch (e: DelegateUnavailableException) {
            delegate = null
        }
        val configTransactionExecutor = config.transactionExecutor
        val configQueryExecutor = config.queryExecutor
        val configCallbacks = config.callbacks
        // Without a delegate, the callbacks are still applied through a placeholder manager, then
        // DelegateUnavailableException is thrown, so this branch never returns.
        if (delegate == null) {
            DatabaseTask(database, 8.toByte())
            val connectionManager = MergedHolder(0)
            connectionManager.first = config
            connectionManager.second = PlaceholderDelegate("", -1, "")
            connectionManager.third = configCallbacks
            val connectionCallback = ConnectionCallback(connectionManager, 5.toByte())
            Lists.applyEach(configCallbacks, CallbackAction(connectionCallback))
            throw DelegateUnavailableException(0)
        }
        val connectionManager = MergedHolder(0)
        connectionManager.first = config
        connectionManager.second = delegate
        connectionManager.third = configCallbacks
        val helperFactory = config.openHelperFactory
        if (helperFactory == null) {
            Failures.fail("SQLiteManager was constructed with both null driver and open helper factory!")
            throw NullPointerException()
        }
        // The open helper is given the delegate's schema version, and it is wrapped as a driver
        // connection pool stored in fourth.
        val helperCallback = HelperCallback(connectionManager, delegate.version)
        val openHelper = helperFactory.create(
            HelperConfiguration(config.context, config.name, helperCallback, false, false)
        )
        connectionManager.fourth = DriverConnectionPool(OpenHelperDriver(openHelper))
        val useWal = config.journalMode == walMode
        // Write-ahead logging on the helper follows the journal mode chosen above.
        connectionManager.openHelper()?.setWriteAheadLoggingEnabled(useWal)
        database.connectionManager = connectionManager
        database.invalidationTracker = database.createInvalidationTracker()

        // Match every required auto migration spec with the last supplied instance of its type.
        val specMap = LinkedHashMap<Any?, Any?>()
        val specClasses = database.requiredAutoMigrationSpecClasses()
        val size = specClasses.size
        val usedSpecs = BooleanArray(size)
        val specs = config.autoMigrationSpecs
        for (item in specClasses) {
            val specClass = item as TypeRef
            // If no supplied instance fits the class, IllegalArgumentException is thrown naming
            // that class.
            var index = specs.size - 1
            while (index >= 0) {
                if (specClass.isInstance(specs[index])) {
                    usedSpecs[index] = true
                    break
                }
                index--
            }
            if (index < 0) {
                throw IllegalArgumentException(
                    "A required auto migration spec (" + specClass.qualifiedName()
                            + ") is missing in the database configuration."
                )
            }
            specMap[specClass] = specs[index]
        }
        // Walks the supplied specs from the end. Any spec that the loop above did not mark as used
        // stops the build with null.
        var specIndex = specs.size - 1
        while (specIndex >= 0) {
            if (!(specIndex < size && usedSpecs[specIndex])) {
                Failures.fail("Unexpected auto migration specs found. Annotate AutoMigrationSpec implementation with @ProvidedAutoMigrationSpec annotation or remove this spec from the builder.")
                return null
            }
            specIndex--
        }
        // An auto migration is added only when the container has no migration from the same start
        // to the same end, so supplied migrations take precedence.
        for (migration in database.createAutoMigrations(specMap) as List<SchemaMigration>) {
            val start = migration.startVersion
            val end = migration.endVersion
            val container = config.migrationContainer
            val byStart = container.migrations
            val containsKey: Boolean
            if (byStart.containsKey(start.toInt())) {
                var targets = byStart[start.toInt()] as Map<Any?, Any?>?
                if (targets == null) {
                    // A start key that maps to null is treated as having no end versions.
                    targets = EmptyMaps.INSTANCE as Map<Any?, Any?>
                }
                containsKey = targets.containsKey(end.toInt())
            } else {
                containsKey = false
            }
            if (!containsKey) {
                container.add(migration)
            }
        }

        // Match every required type converter with the last supplied instance of its type.
        val converterClasses = database.requiredTypeConverterClasses()
        val usedConverters = BooleanArray(converterClasses.size)
        val converters = config.typeConverters
        // Each match is stored in the database's converter map, keyed by the converter class. A
        // required class with no supplied instance throws, and the message names its owner.
        for (entry in converterClasses.entries) {
            val owner = entry.key as TypeRef
            for (converterClass in entry.value as List<TypeRef>) {
                var index = converters.size - 1
                while (index >= 0) {
                    if (converterClass.isInstance(converters[index])) {
                        usedConverters[index] = true
                        break
                    }
                    index--
                }
                if (index < 0) {
                    throw IllegalArgumentException(
                        "A required type converter (" + converterClass.qualifiedName() + ") for "
                                + owner.qualifiedName() + " is missing in the database configuration."
                    )
                }
                val converter = converters[index]
                database.typeConverters.put(converterClass, converter)
            }
        }
        // A supplied converter that no required class matched is reported together with its value,
        // and the build returns null.
        var converterIndex = converters.size - 1
        while (converterIndex >= 0) {
            if (!usedConverters[converterIndex]) {
                MessageFailures.failWith(
                    converters[converterIndex],
                    ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.",
                    "Unexpected type converter "
                )
                return null
            }
            converterIndex--
        }
        database.internalQueryExecutor = configQueryExecutor
        database.internalTransactionExecutor = TransactionExecutor(configTransactionExecutor)
        // Queries run on a scope built over the query executor with a fresh root job. Transactions
        // go through a TransactionExecutor wrapper instead.
        val scope = Scopes.create(
            plusContext(ExecutorDispatchers.from(database.internalQueryExecutor), RootJobs.create())
        )
        database.coroutineScope = scope
        val scopeContext = scope.coroutineContext
        scopeContext.plus(ExecutorDispatchers.from(database.internalTransactionExecutor))
        database.allowMainThreadQueries = config.allowMainThreadQueries

        // Unwrap delegating helpers until the wanted helper type is found.
        var helper = database.connectionManager.openHelper()
        // Follows the delegate chain until it reaches a helper of the wanted type or one that does
        // not delegate. The result is null if nothing matches.
        while (helper != null && helper !is AutoClosingHelper) {
            helper = if (helper is DelegatingOpenHelper) helper.delegate() else null
        }
        val autoClosingHelper = helper as AutoClosingHelper?
        var helper2 = database.connectionManager.openHelper()
        while (helper2 != null && helper2 !is CopyingHelper) {
            helper2 = if (helper2 is DelegatingOpenHelper) helper2.delegate() else null
        }
        val copyingHelper = helper2 as CopyingHelper?

        val workDatabase = database as WorkDatabase
        val appContext = context.applicationContext
        val firstTracker = ContextTracker(appContext.applicationContext, taskExecutor, 0.toByte())
        val secondTracker = ContextTracker(appContext.applicationContext, taskExecutor, 1.toByte())
        // The network tracker is created only below API 28; from 28 on, this slot holds null.
        val networkTracker: NetworkTracker?
        if (Build.VERSION.SDK_INT < 28) {
            val trackerContext = appContext.applicationContext
            NetworkTrackerTag.TAG
            networkTracker = NetworkTracker(trackerContext, taskExecutor)
        } else {
            networkTracker = null
        }
        val thirdTracker = ContextTracker(appContext.applicationContext, taskExecutor, 2.toByte())
        // The holder order is: application context, first tracker, second tracker, network tracker
        // (possibly null), third tracker.
        val trackers = MergedHolder(0)
        trackers.first = appContext
        trackers.second = firstTracker
        trackers.third = secondTracker
        trackers.fourth = networkTracker
        trackers.fifth = thirdTracker
        val processor = WorkProcessor(context.applicationContext, configuration, taskExecutor, workDatabase)
        val schedulers = ListBuilders.newBuilder()
        JobSchedulerTag.TAG
        val jobScheduler = JobServiceScheduler(context, workDatabase, configuration)
        ComponentEnabler.TAG
        val packageManager = context.packageManager
        // SystemJobService is enabled before its scheduler is added to the list.
        ComponentEnabler.setComponentEnabled(
            packageManager,
            ComponentName(context, SystemJobService::class.java),
            true,
            ComponentFlags.DEFAULT
        )
        WorkLogger.get().debug(JobSchedulerTag.TAG, "Created SystemJobScheduler and enabled SystemJobService")
        // In the list, the job scheduler comes first, followed by the in-process scheduler, which
        // shares the processor and task executor.
        schedulers.add(jobScheduler)
        schedulers.add(
            InProcessScheduler(context, configuration, trackers, processor, WorkLauncher(processor, taskExecutor), taskExecutor)
        )
        val schedulerList = ListBuilders.build(schedulers)
        return WorkManagerInstance(
            context.applicationContext,
            configuration,
            taskExecutor,
            workDatabase,
            schedulerList,
            processor,
            trackers
        )
    }

    /**
     * Emits every channel element to collector in order. A ThrowingEvent collector rethrows its
     * stored error before anything is read. When consume is true, the channel is always cancelled:
     * with null after normal completion, with the failure itself if it is a CancellationException,
     * or with a new CancellationException whose cause is the failure.
     */
    @JvmStatic
    suspend fun collectFlow(collector: Event, channel: Session, consume: Boolean) {
        if (collector is ThrowingEvent) {
            throw collector.error
        }
        var cause: Throwable? = null
        try {
            val iterator = channel.iterator()
            while (iterator.hasNext()) {
                collector.emit(iterator.next())
            }
        } catch (th: Throwable) {
            // The failure is kept so the finally block can hand it to cancel, and the throw still
            // passes it on to the caller.
            cause = th
            throw th
        } finally {
            if (consume) {
                var cancellation: CancellationException? = null
                if (cause != null) {
                    cancellation = cause as? CancellationException
                    if (cancellation == null) {
                        cancellation = CancellationException("Channel was consumed, consumer had failed")
                        cancellation.initCause(cause)
                    }
                }
                channel.cancel(cancellation)
            }
        }
    }

    /**
     * Lookup on a single element: it returns element only when its key equals key, and null
     * otherwise.
     */
    @JvmStatic
    fun elementForKey(element: TaskContextElement, key: TaskContextKey): TaskContextElement? {
        if (element.key == key) {
            return element
        }
        return null
    }

    /**
     * Formats count with grouping separators and the str_people suffix. Unless plainText is set,
     * that text is wrapped in a colored font tag; it is always followed by a space and
     * str_searches.
     */
    @JvmStatic
    fun formatSearchCount(context: Context, count: Int, plainText: Boolean): String {
        val format: NumberFormat = DecimalFormat("#,##0")
        val builder = StringBuilder().apply {
            // The thresholds are inclusive. For example, 1234567 is at least 1000000 but under
            // 2000000, so it gets #e7263b and is shown as 1,234,567; anything under 50000 gets the
            // last color.
            val colorHtml = when {
                count >= 2000000 -> "#ff0000"
                count >= 1000000 -> "#e7263b"
                count >= 500000 -> "#c71585"
                count >= 200000 -> "#ff4500"
                count >= 100000 -> "#ff7f50"
                count >= 50000 -> "#ffb90c"
                else -> "#329900"
            }
            if (plainText) append(format.format(count.toLong())).append(context.getString(R.string.str_people))
            else append("<font color=\"$colorHtml\">").append(format.format(count.toLong())).append(context.getString(R.string.str_people)).append("</font>")
        }
        return builder.append(" ").append(context.getString(R.string.str_searches)).toString()
    }

    /**
     * Calling this again changes nothing, because a supplier already wrapped either way comes back
     * as is. Otherwise a Serializable supplier gets the serializable wrapper, and any other
     * supplier becomes the delegate of a new WrappedSupplier.
     */
    @JvmStatic
    fun wrapSerializable(supplier: ValueSupplier): ValueSupplier {
        if (supplier !is WrappedSupplier) {
            if (supplier is SerializableWrappedSupplier) {
                return supplier
            }
            return if (supplier is Serializable) SerializableWrappedSupplier(supplier)
            else WrappedSupplier().apply { delegate = supplier }
        }
        return supplier
    }

    /**
     * Runs both theme checks first, then returns a TypedArray, which the caller must recycle.
     */
    @JvmStatic
    fun obtainStyledAttributesChecked(
        context: Context,
        set: AttributeSet?,
        attrs: IntArray,
        defStyleAttr: Int,
        defStyleRes: Int,
        vararg textAppearanceAttributes: Int
    ): TypedArray {
        checkMaterialTheme(context, set, defStyleAttr, defStyleRes)
        checkTextAppearance(context, set, attrs, defStyleAttr, defStyleRes, *textAppearanceAttributes)
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Adding the empty context returns element unchanged. Otherwise context is folded in, starting
     * from element, and ContextCombiner merges each entry.
     */
    @JvmStatic
    fun plusContext(element: TaskContextElement, context: TaskContext): TaskContext {
        val base = element as TaskContext
        if (context === EmptyTaskContext.INSTANCE) {
            return base
        }
        return context.fold(base, ContextCombiner(1.toByte())) as TaskContext
    }

    /**
     * Returns a list view. ImmutableItems supplies its own view, and a WrappedList is unwrapped to
     * its source so wrappers do not stack. Any other list is wrapped, and RandomAccess is kept
     * when the source has it.
     */
    @JvmStatic
    fun asMutableList(list: List<*>): List<*> {
        return if (list is ImmutableItems) list.viewList() else if (list is WrappedList) list.source else if (list is RandomAccess) RandomAccessWrappedList(list) else WrappedList(list)
    }

    /**
     * str must parse as an integer, or NumberFormatException is thrown. The values 0, 1 and 2 each
     * set a different gravity on the button's CoordinatorParams, and the cast fails if the layout
     * params are another type. The value 3 calls d(true) instead, and any other value changes
     * nothing.
     */
    @JvmStatic
    fun setFabGravity(button: FloatingActionButton, str: String) {
        val parseInt = Integer.parseInt(str)
        if (parseInt != 0) {
            if (parseInt != 1) {
                if (parseInt != 2) {
                    if (parseInt == 3) {
                        button.d(true)
                        return
                    }
                    return
                }
                val layoutParams: ViewGroup.LayoutParams = button.layoutParams
                (layoutParams as CoordinatorParams).gravity = 81
                return
            }
            val layoutParams2: ViewGroup.LayoutParams = button.layoutParams
            (layoutParams2 as CoordinatorParams).gravity = 8388693
            return
        }
        val layoutParams3: ViewGroup.LayoutParams = button.layoutParams
        (layoutParams3 as CoordinatorParams).gravity = 8388691
    }

    /**
     * Removes a key from a single element. Removing the element's own key leaves the empty
     * context; any other key leaves element unchanged.
     */
    @JvmStatic
    fun removeKey(element: TaskContextElement, key: TaskContextKey): TaskContext {
        if (element.key == key) {
            return EmptyTaskContext.INSTANCE
        }
        return element as TaskContext
    }

    /**
     * For example, widget_interval "3" stores now + 3 × 3,600,000 ms, which is now + 10,800,000
     * ms. The default "0" stores the current time, and a non-numeric value throws
     * NumberFormatException.
     */
    @JvmStatic
    fun updateAlarmTime(context: Context) {
        context.applicationContext
        val sharedPref = context.getSharedPreferences(PreferenceNames.defaultName(context), Context.MODE_PRIVATE)
        val interval = sharedPref.getString("widget_interval", "0")
        val alarmTimeMillis = Integer.parseInt(interval ?: "0") * DateUtils.HOUR_IN_MILLIS + System.currentTimeMillis()
        val editor = sharedPref.edit()
        editor.putLong("alarmTimeMillis", alarmTimeMillis)
        editor.apply()
    }

    /**
     * Always cancels the refresh alarm first, then arms it again only when an interval is set, a
     * widget exists, and exact alarms are allowed. Failures in either step are printed rather than
     * thrown.
     */
    @JvmStatic
    fun scheduleRefreshAlarm(context: Context) {
        // The cancel intent matches the one scheduled below in action, target and request code 0,
        // so cancel finds the armed alarm.
        try {
            (context.getSystemService("alarm") as AlarmManager).cancel(
                PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(context, ReceiverAlarm::class.java).apply { action = "net.sample_dev.hot_trends.action.REFRESH_WIDGET" },
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        context.applicationContext
        val str = context.getSharedPreferences(PreferenceNames.defaultName(context), Context.MODE_PRIVATE)
            .getString("widget_interval", "0")
        // An interval of "0" means refresh is off, so only the cancel above takes effect.
        if ((str ?: "0") == "0") return
        // Returns when neither WidgetMain nor WidgetList has a widget placed.
        if (AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, WidgetMain::class.java))
                .isEmpty() && AppWidgetManager.getInstance(context).getAppWidgetIds(
                ComponentName(context, WidgetList::class.java)
            ).isEmpty()
        ) return
        try {
            // From Android S, exact alarms need permission. Without it nothing is scheduled, and
            // the earlier alarm stays cancelled.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || context.getSystemService(AlarmManager::class.java).canScheduleExactAlarms()) {
                val alarmManager = context.getSystemService("alarm") as AlarmManager
                context.applicationContext
                val sharedPref2 = context.getSharedPreferences(PreferenceNames.defaultName(context), Context.MODE_PRIVATE)
                // A fire time already in the past is replaced with now plus the interval. The
                // later reads of "alarmTimeMillis" then see the updated value.
                if (System.currentTimeMillis() > sharedPref2.getLong("alarmTimeMillis", 0L)) updateAlarmTime(
                    context
                )
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(context, ReceiverAlarm::class.java)
                        .setAction("net.sample_dev.hot_trends.action.REFRESH_WIDGET"),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                // When use_alarm_clock is set, setAlarmClock is used, and its show intent opens
                // ActivitySetting with alarm_clock set. Otherwise an RTC_WAKEUP exact alarm is set
                // that may fire while the device is idle.
                if (sharedPref2.getBoolean("use_alarm_clock", false)) alarmManager.setAlarmClock(
                    AlarmManager.AlarmClockInfo(
                        sharedPref2.getLong("alarmTimeMillis", 0L),
                        PendingIntent.getActivity(
                            context,
                            0,
                            Intent(
                                context,
                                ActivitySetting::class.java
                            )
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .putExtra("alarm_clock", true),
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    ),
                    pendingIntent
                )
                else alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    sharedPref2.getLong("alarmTimeMillis", 0L), pendingIntent
                )
            }
        } catch (e: Exception) {
            // A scheduling failure is only printed, which leaves the widget without any alarm.
            e.printStackTrace()
        }
    }

    /**
     * Removes every "/rss" from the link and appends the link after the share text. The whole
     * string is URL-encoded as UTF-8, filled into the url_share_line template, and opened.
     */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun shareTrendLine(context: Context, item: DataTrend) {
        item.link.replace("/rss", "").let {
            IntentLauncher.openUrl(
                context, context.getString(
                    R.string.url_share_line, URLEncoder.encode(
                        context.getString(R.string.str_share_text, item.title) + " " + it, "UTF-8"
                    )
                )
            )
        }
    }

    /**
     * The shared text is the share text, a blank line, the hashtags prefixed with '#', another
     * blank line, and the link with "/rss" removed.
     */
    @JvmStatic
    fun shareTrendTwitter(context: Context, item: DataTrend) {
        "${context.getString(R.string.str_share_text, item.title)}\n\n#${context.getString(R.string.str_hashtags)}\n\n${
            item.link.replace("/rss", "")
        }".let {
            try {
                // Sends to one app package first. Any exception, such as that app being missing,
                // falls back to a web intent carrying the text as a query parameter. If that also
                // fails, the error goes to IntentLauncher.showError.
                context.startActivity(
                    Intent(Intent.ACTION_SEND)
                        .apply { type = "text/plain" }
                        .putExtra(Intent.EXTRA_TEXT, it)
                        .setPackage("com.twitter.android")
                )
            } catch (e: Exception) {
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://x.com/intent/tweet")
                                .buildUpon()
                                .appendQueryParameter("text", it)
                                .build()
                        )
                    )
                } catch (e2: Exception) {
                    IntentLauncher.showError(context, e2)
                }
            }
        }
    }

    /**
     * Every attribute must have a value in the current theme. The first missing one recycles the
     * array and calls Failures.fail with a message naming library.
     */
    @JvmStatic
    fun checkThemeAttributes(context: Context, attributes: IntArray, library: String) {
        val array = context.obtainStyledAttributes(attributes)
        for (i in attributes.indices) {
            if (!array.hasValue(i)) {
                array.recycle()
                Failures.fail("The style on this component requires your app theme to be $library (or a descendant).")
                return
            }
        }
        array.recycle()
    }

    /**
     * Control characters that have a named escape, quotes and backslash get backslash escapes.
     * Bytes 32 to 126 pass through unchanged, and every other byte becomes a three-digit octal
     * escape.
     */
    @JvmStatic
    fun escapeBytes(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size)
        // For example, byte 27 gives the digits 0, 3, 3, so it becomes \033. Byte -1 is
        // sign-extended, but the masks keep 3, 7, 7, giving \377.
        bytes.forEach {
            when (it) {
                7.toByte() -> sb.append("\\a")
                8.toByte() -> sb.append("\\b")
                9.toByte() -> sb.append("\\t")
                10.toByte() -> sb.append("\\n")
                11.toByte() -> sb.append("\\v")
                12.toByte() -> sb.append("\\f")
                13.toByte() -> sb.append("\\r")
                34.toByte() -> sb.append("\\\"")
                39.toByte() -> sb.append("\\'")
                92.toByte() -> sb.append("\\\\")
                else -> if (it.toInt() in 32..126) sb.append(it.toInt().toChar()) else sb.append('\\').append(
                    ((it.toInt() ushr 6 and 3) + 48).toChar()
                ).append(
                    ((it.toInt() ushr 3 and 7) + 48).toChar()
                ).append(((it.toInt() and 7) + 48).toChar())
            }
        }
        return sb.toString()
    }

    /**
     * Zero passes; only a negative value reaches Failures.fail with message.
     */
    @JvmStatic
    fun checkNonNegative(message: String, value: Long) {
        if (value >= 0L) {
            return
        }
        Failures.fail(message)
    }

    /**
     * The range is half-open: start is included and end is not, so 5.0 is out of range for 0 to 5.
     */
    @JvmStatic
    fun isInRange(value: Double, start: Int, end: Int): Boolean {
        return value >= start && value < end
    }

    /**
     * Requires a text appearance only when the enforcement flag at index 2 is set. The check fails
     * through Failures.fail when none is found.
     */
    @JvmStatic
    fun checkTextAppearance(
        context: Context,
        set: AttributeSet?,
        attrs: IntArray,
        defStyleAttr: Int,
        defStyleRes: Int,
        vararg textAppearanceAttributes: Int
    ) {
        val array = context.obtainStyledAttributes(set, MaterialStyleables.THEME_ENFORCEMENT, defStyleAttr, defStyleRes)
        // The flag is off by default, so when it is absent nothing is checked.
        if (!array.getBoolean(2, false)) {
            array.recycle()
            return
        }
        var hasValue = false
        // When explicit attributes are given, each must hold a resource id in the component's own
        // attrs array; the first missing one sets false and ends the loop. Without them, index 0
        // of the enforcement array must hold a resource id.
        if (textAppearanceAttributes.isNotEmpty()) {
            val array2 = context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes)
            for (attr in textAppearanceAttributes) {
                if (array2.getResourceId(attr, -1) != -1) {
                    hasValue = true
                } else {
                    hasValue = false
                    break
                }
            }
            array2.recycle()
        } else if (array.getResourceId(0, -1) != -1) {
            hasValue = true
        }
        array.recycle()
        if (hasValue) {
            return
        }
        Failures.fail("This component requires that you specify a valid TextAppearance attribute. Update your app theme to inherit from Theme.MaterialComponents (or a descendant).")
    }

}
