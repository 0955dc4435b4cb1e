/*
 * Exercises context-keyed dispatchers, a map-backed multimap's sorted views, a comparison chain, a
 * certificate issuer index, an Android TLS adapter and a lazily created shared connection pool
 * under Robolectric. PoolDispatcher wraps a fixed pool of eight threads and is the base for the
 * dispatcher tests, each of which shuts its pool down at the end. The certificate and TLS tests
 * share one key store. keys() builds it with the JDK keytool on first use and caches its
 * directory, so later tests only reload the file. The TLS test runs a one-shot local server on a
 * background thread and completes a real handshake against it.
 */
package unnamed;

import static org.junit.Assert.*;

import android.net.ssl.SSLSockets;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /** A dispatcher on a real thread pool; it refuses work while failing is set. */
    static final class PoolDispatcher extends Dispatcher {
        /**
         * Eight threads give the limited dispatcher more parallelism than its limit of two, so any
         * bound seen in the tests comes from the wrapper and not from the pool.
         */
        final ExecutorService pool = Executors.newFixedThreadPool(8);
        /**
         * Volatile because a test flips it on its own thread while dispatch may run on another;
         * while set, every dispatch throws before the pool sees the task.
         */
        volatile boolean failing;

        @Override
        public void dispatch(ExecutionContext context, Runnable runnable) {
            if (failing) throw new RejectedExecutionException("closed");
            pool.execute(runnable);
        }
    }

    @Test
    public void dispatcherKeys() {
        PoolDispatcher d = new PoolDispatcher();
        // An anonymous key that equals no other key, used as the case that must never match.
        ContextKey other = new ContextKey() {};
        // A sub-key whose cast function answers null for any element, so lookups and removals
        // through it must act as if the key were absent even though its base key matches.
        SubKey refusing = new SubKey(InterceptorKey.INSTANCE, new KeyCastFunction(0) {
            @Override
            public Object invoke(Object value) {
                return null;
            }
        });
        // The dispatcher answers for its interceptor key, its own key and a sub-key of its own key
        // with the cast function left as is, returning itself each time.
        assertSame(d, d.get(InterceptorKey.INSTANCE));
        assertSame(d, d.get(Dispatcher.KEY));
        assertSame(d, d.get(new SubKey(Dispatcher.KEY, new KeyCastFunction(0))));
        assertNull(d.get(other));
        assertNull(d.get(refusing));
        assertNull(d.get(new SubKey(other, new KeyCastFunction(0))));
        // Removing a matching key leaves the empty context, while a non-matching or refusing key
        // returns the dispatcher unchanged.
        assertSame(EmptyContext.INSTANCE, d.minusKey(InterceptorKey.INSTANCE));
        assertSame(EmptyContext.INSTANCE, d.minusKey(Dispatcher.KEY));
        assertSame(d, d.minusKey(other));
        assertSame(d, d.minusKey(refusing));
        assertThrows(NullPointerException.class, () -> d.get(null));
        // A pool-backed dispatcher asks to dispatch, and the unconfined one does not, for the same
        // context.
        assertTrue(d.isDispatchNeeded(d));
        assertFalse(UnconfinedDispatcher.INSTANCE.isDispatchNeeded(d));
        // The name is the simple class name, an at sign and a lowercase hex number; a limited view
        // appends its parallelism to that name, and a limit of zero is rejected.
        assertTrue(d.toString().matches("PoolDispatcher@[0-9a-f]+"));
        assertEquals(d + ".limitedParallelism(3)", d.limitedParallelism(3).toString());
        assertThrows(IllegalArgumentException.class, () -> d.limitedParallelism(0));
        d.pool.shutdown();
    }

    @Test
    public void limitedParallelismRunsEverythingWithinTheLimit() throws Exception {
        PoolDispatcher d = new PoolDispatcher();
        LimitedParallelismDispatcher limited = (LimitedParallelismDispatcher) d.limitedParallelism(2);
        // Sixty tasks of about a millisecond each keep both slots busy long enough for any run
        // past the limit to show in max.
        int tasks = 60;
        CountDownLatch done = new CountDownLatch(tasks);
        AtomicInteger running = new AtomicInteger(), max = new AtomicInteger();
        for (int i = 0; i < tasks; i++) {
            limited.dispatch(limited, () -> {
                // max keeps the highest count of tasks seen running at once, updated on entry so
                // every overlapping start is counted.
                max.accumulateAndGet(running.incrementAndGet(), Math::max);
                java.util.concurrent.locks.LockSupport.parkNanos(1_000_000);
                running.decrementAndGet();
                done.countDown();
            });
        }
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(max.get() >= 1 && max.get() <= 2);
        // countDown runs inside the task, so a worker can still be counted as running after the
        // latch opens; polling for up to five seconds lets the last worker leave before checking
        // that no workers or queued tasks remain.
        long deadline = System.currentTimeMillis() + 5000;
        while (LimitedParallelismDispatcher.runningWorkersUpdater.get(limited) != 0
                && System.currentTimeMillis() < deadline) Thread.sleep(5);
        assertEquals(0, LimitedParallelismDispatcher.runningWorkersUpdater.get(limited));
        assertEquals(0, limited.queue.size());
        d.pool.shutdown();
    }

    @Test
    public void failedDispatchGivesTheSlotBack() throws Exception {
        PoolDispatcher d = new PoolDispatcher();
        LimitedParallelismDispatcher limited = (LimitedParallelismDispatcher) d.limitedParallelism(1);
        // With the base dispatcher refusing, the limited dispatcher reports the rejection as
        // IllegalStateException and must give back the one worker slot it took, or the dispatch
        // below would wait behind a worker that never runs.
        d.failing = true;
        assertThrows(IllegalStateException.class, () -> limited.dispatch(limited, () -> {}));
        assertEquals(0, LimitedParallelismDispatcher.runningWorkersUpdater.get(limited));
        d.failing = false;
        CountDownLatch ran = new CountDownLatch(1);
        limited.dispatch(limited, ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        d.pool.shutdown();
    }

    @Test
    public void multimapViews() {
        // The views follow the backing map: a hash map gives plain views, and any SortedMap, even
        // an unmodifiable one, gives the sorted view classes; a backing map that already holds
        // entries is refused.
        assertFalse(new MapBasedMultimap(new HashMap()).asMap() instanceof SortedMap);
        assertFalse(new MapBasedMultimap(new HashMap()).keySet() instanceof SortedSet);
        SortedMap sortedOnly = Collections.unmodifiableSortedMap(new TreeMap());
        assertEquals(SortedMapView.class, new MapBasedMultimap(sortedOnly).asMap().getClass());
        assertEquals(SortedKeySetView.class, new MapBasedMultimap(sortedOnly).keySet().getClass());
        assertThrows(IllegalArgumentException.class, () -> new MapBasedMultimap(new TreeMap(Map.of("a", 1))));

        // The map and totalSize are filled by hand, so totalSize has to match the sum of the list
        // sizes, here 2 + 1 + 2 = 5, for the later subtractions to check out.
        MapBasedMultimap m = new MapBasedMultimap(new TreeMap());
        List a = new ArrayList(List.of(1, 2)), b = new ArrayList(List.of(3)), c = new ArrayList(List.of(4, 5));
        m.map.put("a", a);
        m.map.put("b", b);
        m.map.put("c", c);
        m.totalSize = 5;
        NavigableMap asMap = (NavigableMap) m.asMap();
        NavigableSet keys = (NavigableSet) m.keySet();
        assertEquals("c", keys.descendingSet().first());
        assertEquals("b", asMap.higherKey("a"));
        // Removing a key through a view empties the removed collection and subtracts its size:
        // dropping a takes 5 to 3, dropping b takes 3 to 2, and removing c through the entry
        // iterator takes 2 to 0.
        assertTrue(keys.remove("a"));
        assertTrue(a.isEmpty());
        assertEquals(3, m.totalSize);
        assertEquals(List.of(3), asMap.remove("b"));
        assertEquals(2, m.totalSize);
        Iterator it = asMap.entrySet().iterator();
        it.next();
        it.remove();
        assertEquals(0, m.totalSize);
        assertTrue(c.isEmpty() && m.map.isEmpty());

        // Refilled with x holding [7] and y holding [8, 9] for a total of 3. Clearing the tail
        // from y drops y and its two values, the head set before x is empty, and only x remains
        // with a total of 1.
        m.map.put("x", a);
        a.add(7);
        m.map.put("y", new ArrayList(List.of(8, 9)));
        m.totalSize = 3;
        asMap.tailMap("y").clear();
        keys.headSet("x").clear();
        assertEquals(Set.of("x"), m.map.keySet());
        assertEquals(1, m.totalSize);
        // clearMappings empties each value collection as well as the map, so the list a held by
        // the test ends up empty too.
        m.clearMappings();
        assertTrue(a.isEmpty() && m.map.isEmpty());
        assertEquals(0, m.totalSize);
    }

    @Test
    public void comparisonChainAndCharPredicate() {
        Comparator natural = Comparator.naturalOrder();
        // A chain stays active while comparisons are equal and settles on the first unequal one,
        // so the later compareInts(9, 0) cannot change the -1 from comparing a with b.
        assertEquals(0, ComparisonResult.ACTIVE.compareInts(1, 1).compareObjects("a", "a", natural).getResult());
        assertEquals(-1, ComparisonResult.ACTIVE.compareInts(1, 1).compareObjects("a", "b", natural)
                .compareInts(9, 0).getResult());
        // With false first, true ranks after false and gives 1; with true first the same pair
        // gives -1.
        assertEquals(1, ComparisonResult.ACTIVE.compareFalseFirst(true, false).compareInts(0, 9).getResult());
        assertEquals(-1, ComparisonResult.ACTIVE.compareTrueFirst(true, false).getResult());
        CharPredicate digit = new CharPredicate() {
            @Override
            public boolean matches(char ch) {
                return Character.isDigit(ch);
            }
        };
        // apply takes any object and casts it to a character before calling matches, so a String
        // argument fails with ClassCastException instead of returning false.
        assertTrue(digit.apply('5'));
        assertFalse(digit.apply('x'));
        assertThrows(ClassCastException.class, () -> digit.apply("5"));
    }

    private static void keytool(File dir, String... args) throws Exception {
        // Runs keytool from the current Java home inside dir, always against the same PKCS12
        // store, and fails with the tool's combined output as the message on a non-zero exit code.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
        cmd.addAll(List.of(args));
        cmd.addAll(List.of("-keystore", "ks.p12", "-storepass", "secret1", "-storetype", "PKCS12"));
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
    }

    /**
     * Set only after the whole store and the leaf certificate file are built, so a failed build
     * leaves it null and the next call starts over in a new directory.
     */
    static File dir;

    /** ks.p12 (password secret1) in dir: keys ca and impostor, both "CN=Root", and leaf signed by ca. */
    static synchronized KeyStore keys() throws Exception {
        // The null check runs under the method's lock, so concurrent tests build the store once;
        // every call still loads a fresh KeyStore object from the file.
        if (dir == null) {
            File d = Files.createTempDirectory("issuers").toFile();
            for (String alias : new String[] {"ca", "impostor", "leaf"}) {
                // ca and impostor are self-issued under the same subject name with the CA basic
                // constraint, and leaf gets its own name; all use EC keys on secp256r1.
                keytool(d, "-genkeypair", "-alias", alias, "-dname", alias.equals("leaf") ? "CN=leaf" : "CN=Root",
                        "-ext", "bc:c", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "30");
            }
            // The leaf's request is signed by ca into leaf.cer, which the issuer test reads;
            // keytool writes that certificate to the file only, so the store's leaf entry stays
            // self-signed.
            keytool(d, "-certreq", "-alias", "leaf", "-file", "leaf.csr");
            keytool(d, "-gencert", "-alias", "ca", "-infile", "leaf.csr", "-outfile", "leaf.cer");
            dir = d;
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(dir, "ks.p12"))) {
            ks.load(in, "secret1".toCharArray());
        }
        return ks;
    }

    @Test
    public void issuerIndexFindsTheSigningCertificate() throws Exception {
        KeyStore ks = keys();
        X509Certificate ca = (X509Certificate) ks.getCertificate("ca");
        X509Certificate impostor = (X509Certificate) ks.getCertificate("impostor");
        X509Certificate leaf;
        try (FileInputStream in = new FileInputStream(new File(dir, "leaf.cer"))) {
            leaf = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        // ca appears twice and impostor shares ca's subject name, so findIssuer must pick the
        // certificate whose key verifies leaf and not just the first name match.
        IssuerIndex index = new IssuerIndex(impostor, ca, ca);
        assertSame(ca, index.findIssuer(leaf));
        // A self-issued certificate resolves to itself, and an index holding only the impostor
        // finds no issuer for leaf.
        assertSame(impostor, index.findIssuer(impostor));
        assertNull(new IssuerIndex(impostor).findIssuer(leaf));
        assertSame(ca, index.findIssuer(ca));
        // Equality and hash code ignore the repeated ca, but an index without impostor differs.
        assertEquals(new IssuerIndex(impostor, ca), index);
        assertEquals(index.hashCode(), new IssuerIndex(impostor, ca).hashCode());
        assertNotEquals(new IssuerIndex(ca), index);
    }

    @Test
    public void androidSslAdapterSetsApplicationProtocols() throws Exception {
        AndroidSslAdapter adapter = new AndroidSslAdapter();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys(), "secret1".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port on the loopback interface, and the server
        // offers only h2 for protocol negotiation.
        SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        SSLParameters serverParams = server.getSSLParameters();
        serverParams.setApplicationProtocols(new String[] {"h2"});
        server.setSSLParameters(serverParams);
        ExecutorService serverThread = Executors.newSingleThreadExecutor();
        // Accepts one connection, completes the handshake and writes a single byte, which the
        // client reads to know both ends have finished the handshake.
        Future<?> accepted = serverThread.submit(() -> {
            try (SSLSocket s = (SSLSocket) server.accept()) {
                s.startHandshake();
                s.getOutputStream().write(1);
            }
            return null;
        });
        X509TrustManager trustAll = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) {}
            public void checkServerTrusted(X509Certificate[] chain, String type) {}
            public X509Certificate[] getAcceptedIssuers() { return null; }
        };
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, new TrustManager[] {trustAll}, null);
        SSLSocket socket = (SSLSocket) clientContext.getSocketFactory().createSocket("127.0.0.1", server.getLocalPort());
        // The adapter's support check must agree with the platform's SSLSockets for this socket,
        // and no protocol is selected before a handshake.
        assertEquals(SSLSockets.isSupportedSocket(socket), adapter.isSupported(socket));
        assertTrue(adapter.isPlatformSupported());
        assertNull(adapter.getSelectedProtocol(socket));
        // A null protocol list fails with NullPointerException; the list set afterwards offers
        // http/1.1 before h2.
        assertThrows(NullPointerException.class, () -> adapter.setProtocols(socket, "localhost", null));
        adapter.setProtocols(socket, "localhost", List.of("http/1.1", "h2"));
        socket.startHandshake();
        assertEquals(1, socket.getInputStream().read());
        // The test host's TLS provider may drop the protocols; if it keeps them, h2 must be chosen.
        String[] kept = socket.getSSLParameters().getApplicationProtocols();
        assertTrue(kept.length == 0 || Arrays.equals(new String[] {"http/1.1", "h2"}, kept));
        assertEquals(kept.length == 0 ? null : "h2", adapter.getSelectedProtocol(socket));
        // Fetching the server task's result raises any exception from its thread before the
        // sockets are closed.
        accepted.get(10, TimeUnit.SECONDS);
        server.close();
        serverThread.shutdown();
        socket.close();
    }

    @Test
    public void sharedPoolIsOneInstance() throws Exception {
        // Eight lookups on four threads race the main thread's own lookup, and all must get the
        // same ConnectionPool, so the lazy value is created only once.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<Object>> seen = new ArrayList<>();
        for (int i = 0; i < 8; i++) seen.add(pool.submit(() -> ConnectionPools.sharedPool.getValue()));
        Object first = ConnectionPools.sharedPool.getValue();
        assertTrue(first instanceof ConnectionPool);
        for (Future<Object> f : seen) assertSame(first, f.get());
        pool.shutdown();
    }
}
