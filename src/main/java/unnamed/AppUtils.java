package unnamed;

import android.app.AppOpsManager;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.RemoteException;
import android.text.InputFilter;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.lang.reflect.Array;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import net.callenex.bluelinesolarinfo.R;

public abstract class AppUtils {
    public abstract void onTransition(Holder holder, Holder holder2);

    public abstract void onThreadBound(Holder holder, Thread thread);

    public abstract boolean areItemsTheSame(ListDiff diff, Node oldItem, Node newItem);

    public abstract boolean areContentsTheSame(ListDiff diff, Object oldItem, Object newItem);

    public abstract boolean arePayloadsSame(ListDiff diff, Holder oldItem, Holder newItem);

    public abstract InputFilter[] applyFilters(InputFilter[] currentFilters);

    public abstract void setAutoCommit(boolean autoCommit);

    public abstract void setExclusive(boolean isExclusive);

    /**
     * Orders raw signature bytes so that provider and requested certificate lists can be compared
     * position by position, whatever order they arrived in.
     */
    public static final SignatureComparator SIGNATURE_COMPARATOR = new SignatureComparator();
    public static final int[] TAG_IDS = {13, 15, 14};

    public static final SafeLock lockFirst = new SafeLock(0);

    public static final SafeLock lockSecond = new SafeLock(0);

    public static final SafeLock lockThird = new SafeLock(0);

    /**
     * Shared zero-length result that collectionToArray returns for empty input instead of
     * allocating a new array.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * Reads each remaining cursor row into a ForeignKey from the "id", "seq", "from" and "to"
     * columns, narrowing the long values to int. The rows go into a builder of initial capacity
     * 10, which toImmutableList seals before CollectionUtils.wrap. The cursor is advanced but not
     * closed, so the caller keeps ownership of it.
     */
    public static final List <ForeignKey> readForeignKeys(Cursor row) {
        int idIndex = row.getColumnIndex("id");
        int seqIndex = row.getColumnIndex("seq");
        int fromIndex = row.getColumnIndex("from");
        int toIndex = row.getColumnIndex("to");
        ListBuilder builder = new ListBuilder(10);
        while (row.moveToNext()) {
            builder.add(new ForeignKey(
                    (int) row.getLong(idIndex),
                    (int) row.getLong(seqIndex),
                    row.getString(fromIndex),
                    row.getString(toIndex)
            ));
        }
        return CollectionUtils.wrap(toImmutableList(builder));
    }

    public static final IndexInfo readIndex(SqliteDatabaseWrapper db, String name, boolean unique) {
        // The name is wrapped in backticks so it is read as an identifier; the cursor is closed on
        // every exit below.
        Cursor row = db.query("PRAGMA index_xinfo(`" + name + "`)");
        IndexInfo indexInfo = null;
        try {
            int seqnoIndex = row.getColumnIndex("seqno");
            int cidIndex = row.getColumnIndex("cid");
            int nameIndex = row.getColumnIndex("name");
            int orderIndex = row.getColumnIndex("desc");
            if (seqnoIndex != -1 && cidIndex != -1 && nameIndex != -1 && orderIndex != -1) {
                LinkedHashMap <Integer, String> cols = new LinkedHashMap <>();
                LinkedHashMap <Integer, String> orders = new LinkedHashMap <>();
                while (row.moveToNext()) {
                    // Rows with a negative cid are left out of both maps, so only entries with a
                    // column id count.
                    if ((int) row.getLong(cidIndex) < 0) {
                        continue;
                    }
                    int seqno = (int) row.getLong(seqnoIndex);
                    String columnName = row.getString(nameIndex);
                    // Any positive desc value means descending; zero gives ASC.
                    String order = row.getLong(orderIndex) > 0 ? "DESC" : "ASC";
                    cols.put(seqno, columnName);
                    orders.put(seqno, order);
                }
                List <Map.Entry <Integer, String>> sortedColsEntries = CollectionUtils.sortedBy(cols.entrySet(), Map.Entry.comparingByKey());

                List <String> columns = new ArrayList <>(sortedColsEntries.size());
                for (Map.Entry <Integer, String> entry : sortedColsEntries) {
                    columns.add(entry.getValue());
                }
                List <Map.Entry <Integer, String>> sortedOrdersEntries = CollectionUtils.sortedBy(orders.entrySet(), Map.Entry.comparingByKey());

                List <String> ordersList = new ArrayList <>(sortedOrdersEntries.size());
                for (Map.Entry <Integer, String> entry : sortedOrdersEntries) {
                    ordersList.add(entry.getValue());
                }
                indexInfo = new IndexInfo(name, unique, Collections.unmodifiableList(columns),
                        Collections.unmodifiableList(ordersList));
            }
        } catch (Throwable th) {
            // The pending failure is passed along so that an error while closing is attached to it
            // as suppressed rather than replacing it.
            closeResource(row, th);
            throw th;
        }
        // Normal path: the cursor is closed with no pending failure, so a close error propagates
        // from here.
        closeResource(row, null);
        return indexInfo;
    }

    /**
     * Clears indices from inclusive to exclusive and does nothing when from >= to. A null array
     * fails at once.
     */
    public static final void fillNulls(Object[] array, int from, int to) {
        Objects.requireNonNull(array);
        for (int i = from; i < to; i++) {
            array[i] = null;
        }
    }

    public static final void resumeCoroutine(CoroutineResult coroutine, Continuation continuation, boolean resumeAsUndispatched) {
        // Reads the coroutine's current state and boxes a failure as a Failure, so the
        // continuation receives either the plain value or the wrapped exception.
        Object state = CoroutineResult.states.get(coroutine);
        Throwable failure = coroutine.getFailure(state);
        Object result = failure != null
                ? new Failure(failure)
                : coroutine.getValue(state);
        // Undispatched resumption needs the continuation to be a ScopedContinuation, since other
        // types fail the cast. Its delegate is resumed directly on this thread after the scoped
        // value is installed into the thread context.
        if (resumeAsUndispatched) {
            ScopedContinuation scoped = (ScopedContinuation) continuation;
            ContinuationBase cont = scoped.delegate;
            Object value = scoped.value;
            CoroutineContext ctx = cont.getContext();
            Object oldValue = ContextUtils.updateThreadContext(ctx, value);
            // A completion handle is prepared only when updateThreadContext returned a real
            // previous value; with UNDEFINED there is nothing to hand over.
            ChildHandle undispatchedCompletion = oldValue != ContextUtils.UNDEFINED
                    ? SuspendUtils.prepareUndispatchedContext(cont, ctx, oldValue)
                    : null;

            try {
                cont.resumeWith(result);
            } catch (Throwable t) {
                // The previous thread context is restored before rethrowing unless a completion
                // handle exists and is not dirty; the normal path below applies the same rule.
                if (undispatchedCompletion == null || undispatchedCompletion.isDirty()) {
                    ContextUtils.restoreThreadContext(ctx, oldValue);
                }
                throw t;
            }

            if (undispatchedCompletion == null || undispatchedCompletion.isDirty()) {
                ContextUtils.restoreThreadContext(ctx, oldValue);
            }
        } else {
            // Dispatched case: the continuation itself decides where the resumption runs.
            continuation.resumeWith(result);
        }
    }

    /**
     * Puts the widget_error_string text into the date, sunrise, sunset and moon-days views, so
     * every field of the widget shows the same error message.
     */
    public static void showWidgetError(RemoteViews views, Context context) {
        views.setTextViewText(R.id.suninfo_widget_date, context.getString(R.string.widget_error_string));
        views.setTextViewText(R.id.suninfo_widget_sunrise, context.getString(R.string.widget_error_string));
        views.setTextViewText(R.id.suninfo_widget_sunset, context.getString(R.string.widget_error_string));
        views.setTextViewText(R.id.suninfo_moon_days, context.getString(R.string.widget_error_string));
    }

    /**
     * Unwraps results shaped like the ones resumeCoroutine builds: a Failure's exception is
     * rethrown unchecked, and any other value passes through untouched.
     */
    public static final void throwOnFailure(Object result) {
        if (result instanceof Failure) {
            throw sneakyThrow(((Failure) result).exception);
        }
    }

    /**
     * Copies a collection into a new Object array. The array is sized by size(), but filling is
     * driven by the iterator, so a count that changes during iteration is tolerated: extra
     * elements grow the array and fewer elements trim it. Empty collections return EMPTY_ARRAY.
     */
    public static final Object[] collectionToArray(Collection <?> collection) {
        int size = collection.size();
        if (size == 0) {
            return EMPTY_ARRAY;
        }
        Iterator <?> it = collection.iterator();
        if (!it.hasNext()) {
            return EMPTY_ARRAY;
        }
        Object[] objArr = new Object[size];
        int i = 0;
        while (true) {
            int next = i + 1;
            objArr[i] = it.next();
            if (next >= objArr.length) {
                if (!it.hasNext()) {
                    return objArr;
                }
                // Grow by roughly half of the current size
                int newSize = next * 3 + 1 >>> 1;
                // (next*3+1)>>>1 gives 6 for next 4. When the result does not exceed next,
                // capacity is set to 2147483645, and a length already at that cap throws
                // OutOfMemoryError.
                if (newSize <= next) {
                    newSize = 2147483645;
                    if (next >= 2147483645) {
                        throw new OutOfMemoryError();
                    }
                }
                objArr = Arrays.copyOf(objArr, newSize);
            } else if (!it.hasNext()) {
                // The iterator ran out before size() was reached, so the copy is trimmed to the
                // elements actually read; size 5 with only 3 elements yields length 3.
                return Arrays.copyOf(objArr, next);
            }
            i = next;
        }
    }

    /**
     * Reuses the given array when it holds at least size() elements and otherwise makes a new
     * array with the same component type. When the reused array is longer than the content, the
     * slot just after the last element is set to null, and an empty collection nulls slot 0. A
     * result that grew past the given array is trimmed to the count read.
     */
    public static final Object[] collectionToTypedArray(Collection <?> collection, Object[] array) {
        int size = collection.size();
        if (size == 0) {
            if (array.length > 0) {
                array[0] = null;
            }
            return array;
        } else {
            Iterator <?> it = collection.iterator();
            if (!it.hasNext()) {
                if (array.length > 0) {
                    array[0] = null;
                }
                return array;
            }
            // Array.newInstance keeps the runtime component type, so a String[] argument yields a
            // String[] result.
            Object[] result = array.length >= size ? array : (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
            int filled = 0;
            while (true) {
                result[filled++] = it.next();

                if (filled >= result.length) {
                    if (!it.hasNext()) {
                        return result;
                    }
                    // Same growth rule as collectionToArray: 6 slots for 4 filled, capped at
                    // 2147483645.
                    int newSize = filled * 3 + 1 >>> 1;
                    if (newSize <= filled) {
                        newSize = 2147483645;
                        if (filled >= 2147483645) {
                            throw new OutOfMemoryError();
                        }
                    }
                    result = Arrays.copyOf(result, newSize);
                } else {
                    if (!it.hasNext()) {
                        // A newly allocated array is trimmed to the count read. The caller's array
                        // is returned whole with a null marker after the last element, so 2
                        // elements in a length-4 array leave index 2 null.
                        if (result != array) {
                            return Arrays.copyOf(result, filled);
                        }
                        array[filled] = null;
                        return array;
                    }
                }
            }
        }
    }

    /**
     * Formats length elements starting at offset as "[a, b]". An element that is the collection
     * itself prints as "(this Collection)", so a self-containing collection does not recurse;
     * ["x", collection] becomes "[x, (this Collection)]". The builder capacity length*3+2 is only
     * an initial guess.
     */
    public static final String collectionToString(Object[] array, int offset, int length, CollectionBase collection) {
        StringBuilder sb = new StringBuilder((length * 3) + 2);
        sb.append("[");
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object element = array[offset + i];
            // Identity comparison rather than equals, so only the very same object is replaced.
            if (element != collection) {
                sb.append(element);
            } else {
                sb.append("(this Collection)");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Finishes the builder through build, marks it read-only and returns it when it has elements.
     * An empty builder is replaced by the shared ListBuilder.EMPTY, so in that case the result is
     * not the builder passed in.
     */
    public static ListBuilder toImmutableList(ListBuilder builder) {
        builder.build();
        builder.isReadOnly = true;
        if (builder.size > 0) {
            return builder;
        }
        return ListBuilder.EMPTY;
    }

    /**
     * Runs block with arg under context. The thread context is switched to value first and
     * restored whether block returns or throws. The block receives a ProbeContinuation wrapping
     * completion. Its result, COROUTINE_SUSPENDED included, is returned as is, and any throwable
     * is rethrown unchecked.
     */
    public static final Object runWithCoroutine(CoroutineContext context, Object arg, Object value, SuspendFunction block, Continuation completion) {
        try {
            Object oldValue = ContextUtils.updateThreadContext(context, value);
            Object result;
            try {
                Continuation probe = new ProbeContinuation(completion, context);
                if (block != null) {
                    // Verifies that block takes two parameters before calling it with arg and the
                    // continuation.
                    SuspendUtils.checkArity(2, block);
                    result = block.invoke(arg, probe);
                } else {
                    Objects.requireNonNull(block);
                    CoroutineContext ctx = probe.getContext();
                    Continuation wrapped;
                    if (ctx == EmptyContext.INSTANCE) {
                        wrapped = new RestrictedContinuation(probe);
                        if (probe.getContext() != EmptyContext.INSTANCE) {
                            throw new IllegalStateException("Coroutines with restricted suspension must have EmptyCoroutineContext");
                        }
                    } else {
                        wrapped = new ContinuationWrapper(probe, ctx);
                    }
                    SuspendUtils.checkArity(2, block);
                    result = block.invoke(arg, wrapped);
                }
            } catch (Throwable th) {
                ContextUtils.restoreThreadContext(context, oldValue);
                throw th;
            }
            ContextUtils.restoreThreadContext(context, oldValue);
            if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                Objects.requireNonNull(completion);
            }
            return result;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static final ScopeHolder createScope(CoroutineContext context) {
        // Adds a NoOpElement only when the context has nothing under NO_OP_KEY, so an existing
        // element is kept. The resulting context backs the ScopeHolder.
        CoroutineContext ctx = context.get(ContextKey.NO_OP_KEY) == null ? context.plus(new NoOpElement(null)) : context;
        return new ScopeHolder(ctx);
    }

    /**
     * Keeps at most the first 127 characters: a 200-character message comes back as its first 127,
     * and a 127-character one is returned unchanged.
     */
    public static String truncateText(String message) {
        if (message.length() <= 127) {
            return message;
        }
        return message.substring(0, 127);
    }

    public static final Dispatcher asCoroutineDispatcher(Executor executor) {
        return new ExecutorDispatcher(executor);
    }

    /**
     * Resolves the content provider for the request's authority and requires it to belong to the
     * requested package, throwing NameNotFoundException otherwise. It then checks that the
     * provider's signing certificates equal one of the requested certificate sets. Without a match
     * the result has status 1 and no fonts. With a match the provider is queried, and status 0
     * comes back with one FontInfo per row, even when the list is empty.
     */
    public static FontsResult fetchFontsFromProvider(Context context, FontRequest request) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        Resources resources = context.getResources();
        String authority = request.providerAuthority;
        String providerPackage = request.providerPackage;
        ProviderInfo providerInfo = packageManager.resolveContentProvider(authority, 0);
        if (providerInfo == null) {
            throw new PackageManager.NameNotFoundException("No package found for authority: " + authority);
        }
        if (!providerInfo.packageName.equals(providerPackage)) {
            throw new PackageManager.NameNotFoundException("Found content provider " + authority + ", but package was not " + providerPackage);
        }
        // Without GET_SIGNATURES the signatures array is not filled.
        Signature[] signatures = packageManager.getPackageInfo(providerInfo.packageName, PackageManager.GET_SIGNATURES).signatures;
        List <byte[]> signaturesList = new ArrayList <>();
        for (Signature signature : signatures) {
            signaturesList.add(signature.toByteArray());
        }
        // Sorting both sides with the same comparator makes the comparison independent of
        // certificate order.
        Collections.sort(signaturesList, SIGNATURE_COMPARATOR);

        List <List <byte[]>> requestSignatureSets = request.certificates;
        if (requestSignatureSets == null) {
            // With no certificates in the request, the sets come from resources through
            // ContextUtils.readArrayResource.
            requestSignatureSets = ContextUtils.readArrayResource(resources, 0);
        }
        int i = 0;
        boolean foundMatch = false;
        while (true) {
            if (i >= requestSignatureSets.size()) {
                // Reaching the end with no match clears providerInfo, which the check below turns
                // into status 1.
                providerInfo = null;
                break;
            }
            List <byte[]> requestSignatures = new ArrayList <>(requestSignatureSets.get(i));
            Collections.sort(requestSignatures, SIGNATURE_COMPARATOR);
            // A set matches only when it has the same number of certificates and each sorted pair
            // is byte-for-byte equal; the first matching set ends the search.
            if (signaturesList.size() == requestSignatures.size()) {
                foundMatch = true;
                for (int j = 0; j < signaturesList.size(); j++) {
                    if (!Arrays.equals(signaturesList.get(j), requestSignatures.get(j))) {
                        foundMatch = false;
                        break;
                    }
                }
                if (foundMatch) {
                    break;
                }
            }

            i++;
        }
        if (providerInfo == null) {
            return new FontsResult(1, null);
        }
        String providerAuthority = providerInfo.authority;
        List <FontInfo> fontsList = new ArrayList <>();
        Uri uri = new Uri.Builder().scheme("content").authority(providerAuthority).build();
        Uri fileBaseUri = new Uri.Builder().scheme("content").authority(providerAuthority).appendPath("file").build();
        Cursor cursor = null;
        // An unstable client is used, so the provider process dying does not take this process
        // down. When no client is acquired, or the query throws RemoteException, no rows are read
        // and an empty status-0 result is returned.
        ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
        try {
            String[] projection = {"_id", "file_id", "font_ttc_index", "font_variation_settings", "font_weight", "font_italic", "result_code"};
            String selection = "query = ?";
            String[] selectionArgs = {request.query};
            if (client != null) {
                try {
                    cursor = client.query(uri, projection, selection, selectionArgs, null, null);
                } catch (RemoteException e) {
                    Log.w("FontsProvider", "Unable to query the content provider", e);
                }
            }
            if (cursor != null && cursor.getCount() > 0) {
                int resultCodeColumn = cursor.getColumnIndex("result_code");
                int idColumn = cursor.getColumnIndex("_id");
                int fileIdColumn = cursor.getColumnIndex("file_id");
                int ttcIndexColumn = cursor.getColumnIndex("font_ttc_index");
                int weightColumn = cursor.getColumnIndex("font_weight");
                int italicColumn = cursor.getColumnIndex("font_italic");
                while (cursor.moveToNext()) {
                    // Missing columns fall back to defaults: result code 0, TTC index 0, weight
                    // 400 and italic false.
                    int resultCode = resultCodeColumn != -1 ? cursor.getInt(resultCodeColumn) : 0;
                    int ttcIndex = ttcIndexColumn != -1 ? cursor.getInt(ttcIndexColumn) : 0;
                    Uri fontUri;
                    if (fileIdColumn == -1) {
                        fontUri = ContentUris.withAppendedId(uri, cursor.getLong(idColumn));
                    } else {
                        fontUri = ContentUris.withAppendedId(fileBaseUri, cursor.getLong(fileIdColumn));
                    }
                    int weight = weightColumn != -1 ? cursor.getInt(weightColumn) : 400;
                    // Only the value 1 counts as italic.
                    boolean italic = italicColumn != -1 && cursor.getInt(italicColumn) == 1;
                    fontsList.add(new FontInfo(fontUri, ttcIndex, weight, italic, resultCode));
                }
            }
        } finally {
            // Both the cursor and the client are closed whether reading succeeds or throws.
            if (cursor != null) {
                cursor.close();
            }
            if (client != null) {
                client.close();
            }
        }
        return new FontsResult(0, fontsList.toArray(new FontInfo[0]));
    }

    /**
     * Reads the config id saved for a widget under "widget_config_<id>". Returns null when nothing
     * is stored or the text does not parse as an int; widget 5 with "12" stored gives configId 12.
     */
    public static WidgetConfig loadWidgetConfig(Context context, int appWidgetId) {
        String configIdStr = context.getSharedPreferences(
                "widget_preferences",
                Context.MODE_PRIVATE
        ).getString("widget_config_" + appWidgetId, null);

        if (configIdStr == null) {
            return null;
        }

        WidgetConfig config = new WidgetConfig();
        config.configId = -1L;

        try {
            config.configId = Integer.parseInt(configIdStr);
        } catch (NumberFormatException e) {
            return null;
        }
        return config;
    }

    /**
     * Returns the intercepted form of a ContinuationBase, computed once and cached in
     * cont.intercepted. With a Dispatcher under INTERCEPTOR_KEY it is a ScopedContinuation;
     * otherwise it is the continuation itself. Later calls return the cached value, and
     * continuations of other types come back unchanged.
     */
    public static Continuation interceptedContinuation(Continuation continuation) {
        Objects.requireNonNull(continuation);
        ContinuationBase cont = continuation instanceof ContinuationBase ? (ContinuationBase) continuation : null;

        if (cont != null) {
            Continuation cachedIntercepted = cont.intercepted;
            if (cachedIntercepted == null) {
                Dispatcher dispatcher = (Dispatcher) cont.getContext().get(ContextKey.INTERCEPTOR_KEY);
                cachedIntercepted = dispatcher != null
                        ? new ScopedContinuation(dispatcher, cont)
                        : cont;
                cont.intercepted = cachedIntercepted;
            }
            return cachedIntercepted;
        } else {
            return continuation;
        }
    }

    public static List <Object> singletonListOf(Object element) {
        return Collections.singletonList(element);
    }

    /**
     * Moves the work database and its companion files from the app's database directory to the
     * no-backup directory by renaming each file. Nothing happens when the main database file is
     * absent. Missing companions are skipped, an existing destination only triggers a warning, and
     * a failed rename is logged rather than thrown.
     */
    public static final void migrateWorkDatabase(Context context) {
        File path = context.getDatabasePath("androidx.work.workdb");

        if (path.exists()) {
            WorkLogger.getDefault().info(WorkDatabaseConstants.TAG, "Migrating WorkDatabase to the no-backup directory");

            File directory = Objects.requireNonNull(context.getNoBackupFilesDir());

            String[] databaseSuffixes = WorkDatabaseConstants.SUFFIXES;
            int capacity = MathUtils.mapCapacity(databaseSuffixes.length);
            // Capacity comes from MathUtils.mapCapacity but is never below 16.
            Map <File, File> sourceFilesToDest = new LinkedHashMap <>(capacity < 16 ? 16 : capacity);

            for (String suffix : databaseSuffixes) {
                // Each suffix is appended both to the full source path and to the file name in the
                // no-backup directory, so companions keep their names beside the main file.
                sourceFilesToDest.put(
                        new File(path.getPath() + suffix),
                        new File(directory, path.getName() + suffix)
                );
            }

            Map <File, File> main;
            if (sourceFilesToDest.isEmpty()) {
                main = Collections.singletonMap(path, new File(directory, path.getName()));
            } else {
                // The main database is put after the companions, so LinkedHashMap order moves the
                // companion files first and the main file last.
                main = new LinkedHashMap <>(sourceFilesToDest);
                main.put(path, new File(directory, path.getName()));
            }

            for (Map.Entry <File, File> entry : main.entrySet()) {
                File source = entry.getKey();
                File destination = entry.getValue();

                if (!source.exists()) {
                    continue;
                }
                if (destination.exists()) {
                    WorkLogger.getDefault().warning(WorkDatabaseConstants.TAG, "Over-writing contents of " + destination);
                }

                String migrationMessage;

                if (source.renameTo(destination)) {
                    migrationMessage = "Migrated " + source + "to " + destination;
                } else {
                    migrationMessage = "Renaming " + source + " to " + destination + " failed";
                }

                WorkLogger.getDefault().info(WorkDatabaseConstants.TAG, migrationMessage);
            }
        }
    }

    /**
     * Non-empty collections are joined through CollectionUtils.joinToString with the ",\n" and
     * "\n" arguments shown, and then "}," is appended. An empty collection gives " }" instead.
     */
    public static final String joinLines(Collection <?> collection) {
        if (!collection.isEmpty()) {
            String text = CollectionUtils.joinToString(
                    collection,
                    ",\n",
                    "\n",
                    "\n",
                    null,
                    56);
            return text.concat("},");
        } else {
            return " }";
        }
    }

    /**
     * Moon elongation minus phaseAngle, reduced into [0, 360): with elongation 10 and phaseAngle
     * 30, -20 becomes 340.
     */
    public static double moonPhaseAngle(Instant instant, double phaseAngle) {
        final double angle = computeMoonElongation(instant) - phaseAngle;
        // Math.floor brings negative differences back into range, where % would leave them
        // negative.
        return angle - Math.floor(angle / 360.0) * 360.0;
    }

    // The moon's elongation: its ecliptic longitude less the approximate solar longitude, in [0, 360)
    public static double computeMoonElongation(Instant instant) {
        // Solar longitude in degrees: mean longitude 280.459 + 0.98564736*d, plus 1.915*sin M +
        // 0.02*sin 2M, with mean anomaly M = 357.529 + 0.98560028*d. Here d is days since J2000.0:
        // julianYears times 365.25.
        double moonLongitude = new LunarEphemeris(27).moonEclipticLongitude(instant);
        double days = new JulianDate(instant).julianYears() * 365.25;
        double meanAnomaly = Math.toRadians(0.98560028 * days + 357.529);
        double withCenter = Math.sin(meanAnomaly) * 1.915 + (days * 0.98564736 + 280.459);
        double sunLongitude = Math.sin(meanAnomaly * 2.0) * 0.02 + withCenter;
        // The sun's longitude is reduced to [0, 360) before subtracting, and the difference is
        // reduced again.
        double difference = moonLongitude - (sunLongitude - Math.floor(sunLongitude / 360.0) * 360.0);
        return difference - Math.floor(difference / 360.0) * 360.0;
    }

    /**
     * All angles are in radians. Azimuth is the atan of numerator over denominator, shifted by pi
     * when the denominator is negative and by 2 pi when still negative, which gives a value in [0,
     * 2 pi). A denominator below 1e-20 in size is settled by the sign of sin(hourAngle): positive
     * gives 3pi/2, negative gives pi/2 and zero gives NaN.
     */
    public static double computeAzimuth(double hourAngle, double declination, double latitude) {
        double negCosDeclination = -Math.cos(declination);
        double numerator = Math.sin(hourAngle) * negCosDeclination;
        double sinDeclination = Math.sin(declination);
        double cosLatSinDec = Math.cos(latitude) * sinDeclination;
        double cosDeclination = Math.cos(declination);
        double sinLatCosDec = Math.sin(latitude) * cosDeclination;
        double denominator = cosLatSinDec - Math.cos(hourAngle) * sinLatCosDec;
        if (Math.abs(denominator) < 1e-20) {
            double sinHourAngle = Math.sin(hourAngle);
            if (sinHourAngle == 0.0) {
                return Double.NaN;
            }
            if (sinHourAngle > 0.0) {
                return 3 * Math.PI / 2;
            }
            return Math.PI / 2;
        }
        double atan = Math.atan(numerator / denominator);
        if (denominator < 0.0) {
            atan += Math.PI;
        }
        return atan < 0.0 ? atan + 2 * Math.PI : atan;
    }

    /**
     * Solves sin(alt) = sin(lat)sin(dec) + cos(lat)cos(dec)cos(H) for H in radians, giving a value
     * in [0, pi]. When the numerator exceeds the denominator in absolute value, the cosine would
     * fall outside [-1, 1], so NaN is returned instead of calling acos.
     */
    public static double computeHourAngle(double altitude, double declination, double latitude) {
        double cosDeclination = Math.cos(declination);
        double denominator = Math.cos(latitude) * cosDeclination;
        double sinAltitude = Math.sin(altitude);
        double sinDeclination = Math.sin(declination);
        double numerator = sinAltitude - Math.sin(latitude) * sinDeclination;
        if (Math.abs(denominator) < Math.abs(numerator)) {
            return Double.NaN;
        }
        return Math.acos(numerator / denominator);
    }

    /**
     * Iterates toward the instant where the phase angle is 0 by stepping back by the matching
     * fraction of a 29.53-day month; 36 degrees gives 0.1 month, about 2.55e8 ms. The loop stops
     * once a step is under 5000 ms. It throws AstronomyException when a step is not below 90% of
     * the previous one, and the first bound is 8.64e9 ms, which is 100 days.
     */
    public static Instant correctMoonPhaseBackward(Instant instant) throws AstronomyException {
        double previousStep = 8.64E09;
        while (true) {
            // Remaining phase as a fraction of a 29.53-day month, in milliseconds
            double step = moonPhaseAngle(instant, 0.0) / 360.0 * 29.53 * 8.64E07;
            if (Math.abs(step) > previousStep * 0.9) {
                throw new AstronomyException("Unexpected computation result of moon phase correction");
            }
            previousStep = Math.abs(step);
            instant = instant.minusMillis((long) step);
            if (Math.abs(step) < 5000.0) {
                return instant;
            }
            // After an overshoot the angle lies above 180; moving forward by thirds of the step
            // brings it back to at most 180 before the next pass.
            while (moonPhaseAngle(instant, 0.0) > 180.0) {
                instant = instant.plusMillis((long) (step / 3.0));
            }
        }
    }

    /**
     * Same scheme toward the instant where the angle relative to ageAngle completes a cycle,
     * stepping forward by (360 - angle) of the month; 270 degrees gives a quarter month, about
     * 7.38 days. A step under 5000 ms ends the search, and a step not below 90% of the previous
     * one throws AstronomyException.
     */
    public static Instant correctMoonPhaseForward(Instant instant, double ageAngle) throws AstronomyException {
        double previousStep = 8.64E09;
        while (true) {
            // Remaining phase as a fraction of a 29.53-day month, in milliseconds
            double step = (360.0 - moonPhaseAngle(instant, ageAngle)) / 360.0 * 29.53 * 8.64E07;
            if (Math.abs(step) > previousStep * 0.9) {
                throw new AstronomyException("Unexpected computation error");
            }
            previousStep = Math.abs(step);
            instant = instant.plusMillis((long) step);
            if (step < 5000.0) {
                return instant;
            }
            // After an overshoot the angle lies below 180; stepping back by fifths of the step
            // brings it to at least 180 again.
            while (moonPhaseAngle(instant, ageAngle) < 180.0) {
                instant = instant.minusMillis((long) (step / 5.0));
            }
        }
    }

    /**
     * Returns PERMISSION_DENIED when the permission is not held for this process or no package is
     * found for the uid. Returns PERMISSION_GRANTED when the permission has no app op or the op is
     * allowed. Returns -2 when the op exists but its mode is anything other than MODE_ALLOWED.
     */
    public static int checkAppOpPermission(Context context, String permission) {
        String packageName;
        final int pid = android.os.Process.myPid();
        final int uid = android.os.Process.myUid();
        final String contextPackageName = context.getPackageName();
        if (context.checkPermission(permission, pid, uid) != PackageManager.PERMISSION_DENIED) {
            String op = AppOpsManager.permissionToOp(permission);
            if (op == null) {
                return PackageManager.PERMISSION_GRANTED;
            }
            if (contextPackageName == null) {
                // Without a context package name, the first package listed for this uid is used.
                String[] packages = context.getPackageManager().getPackagesForUid(uid);
                if (packages == null || packages.length <= 0) {
                    return PackageManager.PERMISSION_DENIED;
                }
                packageName = packages[0];
            } else {
                packageName = contextPackageName;
            }
            int mode;
            if (android.os.Process.myUid() == uid && Objects.equals(context.getPackageName(), packageName)) {
                AppOpsManager manager = context.getSystemService(AppOpsManager.class);
                // For the app's own package, the op is checked for the calling uid first. Only if
                // that is allowed is it checked again for this uid under the op package name from
                // AppOpsUtils.
                mode = AppOpsUtils.checkOp(manager, op, Binder.getCallingUid(), packageName);
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    mode = AppOpsUtils.checkOp(manager, op, uid, AppOpsUtils.opPackageName(context));
                }
            } else {
                mode = context.getSystemService(AppOpsManager.class).checkOpNoThrow(
                        op,
                        uid,
                        packageName
                );
            }
            return mode != AppOpsManager.MODE_ALLOWED ? -2 : PackageManager.PERMISSION_GRANTED;
        }
        return PackageManager.PERMISSION_DENIED;
    }

    /**
     * Closes a cursor for a try block. With a pending throwable, a close failure is added to it as
     * suppressed; without one, the cursor is closed normally. A null cursor is ignored, and
     * anything thrown here is rethrown unchecked.
     */
    public static final void closeResource(Cursor row, Throwable throwable) {
        try {
            if (row != null) {
                if (throwable != null) {
                    try {
                        row.close();
                    } catch (Throwable suppressionException) {
                        throwable.addSuppressed(suppressionException);
                    }
                } else if (row instanceof AutoCloseable) {
                    row.close();
                } else if (row instanceof ExecutorService) {
                    ExecutorService executor = (ExecutorService) row;
                    ExecutorService pool = ForkJoinPool.commonPool();
                    if (executor == pool) {
                        return;
                    }
                    boolean completed = executor.isTerminated();
                    if (!completed) {
                        executor.shutdown();
                        boolean interrupted = false;
                        do {
                            try {
                                completed = executor.awaitTermination(1L, TimeUnit.DAYS);
                            } catch (InterruptedException e) {
                                if (!interrupted) {
                                    executor.shutdownNow();
                                    interrupted = true;
                                }
                            }
                        } while (!completed);

                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                    }
                } else {
                    throw new IllegalArgumentException();
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns true when signature equals methodName, or when signature is one balanced pair of
     * parentheses whose contents, after StringTrim.trim, equal methodName: "(run)" matches "run".
     * The first character must be '(' and the parenthesis that closes depth 0 must be the last
     * character, so "(a)(b)" and "x(run)" fail, as do unbalanced or empty signatures.
     */
    public static final boolean matchesSignature(String signature, String methodName) {
        if (signature.equals(methodName)) {
            return true;
        } else if (signature.length() != 0) {
            int index = 0, bracketDepth = 0, charIndex = 0;
            do {
                char ch = signature.charAt(index++);

                if (charIndex == 0 && ch != '(') {
                    return false;
                }

                if (ch == '(') {
                    bracketDepth++;
                } else if (ch == ')') {
                    bracketDepth--;
                    if (bracketDepth == 0 && charIndex != signature.length() - 1) {
                        return false;
                    }
                }

                charIndex++;
            } while (index < signature.length());

            if (bracketDepth != 0) {
                return false;
            } else {
                String withoutBrackets = signature.substring(1, signature.length() - 1);
                withoutBrackets = StringTrim.trim(withoutBrackets).toString();
                return withoutBrackets.equals(methodName);
            }
        } else {
            return false;
        }
    }

    /**
     * Deletes a widget's stored config under the same "widget_config_<id>" key. apply makes the
     * removal visible in memory at once and writes it to disk later.
     */
    public static void removeWidgetConfig(Context context, int appWidgetId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "widget_preferences",
                Context.MODE_PRIVATE
        ).edit();
        editor.remove("widget_config_" + appWidgetId);
        editor.apply();
    }

    /**
     * Stores configId for the widget; apply updates memory at once and persists in the background.
     */
    public static void saveWidgetConfig(Context context, int appWidgetId, long configId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "widget_preferences",
                Context.MODE_PRIVATE
        ).edit();
        // Same key as loadWidgetConfig, with the id stored as text.
        editor.putString("widget_config_" + appWidgetId, Long.toString(configId));
        editor.apply();
    }

    // Rethrows any throwable without declaring checked exceptions
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
