/*
 * Starts one HTTP server for JobsApplication on a free port before all tests and drives the jobs
 * resource through a JAX-RS client that sends an Authorization header with each call. Small
 * helpers create a named job session, post a JSON job template under it and get back the job id,
 * and poll a job until it reaches a state. All tests share the one server and its state, so each
 * uses session and project names of its own; that way, queries and pulls see only that test's
 * jobs. Several checks depend on time: they sleep, or wait up to five or ten seconds.
 */
package ibase.rest.api.job.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ibase.rest.model.job.v2.FlowTemplate;
import ibase.rest.model.job.v2.InlineResponse200;
import ibase.rest.model.job.v2.Job;
import ibase.rest.model.job.v2.JobSession;

import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.Response;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Talks HTTP to the service, started as its main starts it.
 */
public class JobsApiTest {
    /**
     * Every call except the unauthenticated one in answersErrors sends this header; the token part
     * is only the user id in Base64, the form Base64AuthenticationService.createToken produces.
     */
    private static final String TOKEN = "Bearer " + base64("tester");
    private static HttpServer server;
    private static Client client;
    private static WebTarget jobs;

    @BeforeClass
    public static void start() throws Exception {
        // Set before anything reads it; InMemoryJobsServiceAdapter reads this property once, in a
        // field initializer, and otherwise falls back to ibase-jobs under java.io.tmpdir.
        System.setProperty("ibase.jobs.dir", Files.createTempDirectory("jobs").toString());
        int port;
        // Port 0 asks the system for a free port; the socket is closed at once so the server can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        URI uri = URI.create("http://localhost:" + port + "/");
        // This call also starts the server, so the tests can use it right away.
        server = GrizzlyHttpServerFactory.createHttpServer(uri, new JobsApplication());
        // JacksonFeature lets the client write and read model classes, lists and maps as JSON.
        client = ClientBuilder.newClient().register(JacksonFeature.class);
        jobs = client.target(uri).path("jobs");
    }

    @AfterClass
    public static void stop() {
        client.close();
        // shutdownNow stops at once, without waiting for requests still open, such as long pulls.
        server.shutdownNow();
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Invocation.Builder call(WebTarget target) {
        return target.request().header("Authorization", TOKEN);
    }

    private static String session(String name) {
        // The reply is read as a JobSession only so that a failed status throws; a name already
        // taken is refused, so every test passes its own names.
        call(jobs.path("jobsession").queryParam("name", name)).post(Entity.json(""), JobSession.class);
        return name;
    }

    private static String submit(String session, String template) {
        // The reply body is the new job id as plain text.
        return call(jobs.queryParam("jobSessionId", session)).post(Entity.json(template), String.class);
    }

    /**
     * The args text is inserted raw, so it must be a JSON object; for example, projectId p-log
     * with args {"x":1} gives a job whose log, as the in-memory adapter writes it, is "algorithm
     * sum version 1.0" then "x=1".
     */
    private static String algorithm(String session, String projectId, String args) {
        return submit(session, "{\"remoteCommand\":{\"algorithmId\":\"sum\",\"versionId\":\"1.0\",\"projectId\":\""
                + projectId + "\"},\"args\":" + args + "}");
    }

    private static Job job(String jobId) {
        return call(jobs.path(jobId)).get(Job.class);
    }

    private static Job waitFor(String jobId, String state) throws InterruptedException {
        // Polls at most 100 times, 100 ms apart (about ten seconds), then returns the job in
        // whatever state it has, so callers assert the state themselves.
        for (int i = 0; i < 100 && !state.equals(job(jobId).getState()); i++) {
            Thread.sleep(100);
        }
        return job(jobId);
    }

    @Test
    public void createsListsAndGetsSessions() {
        assertEquals("s-sessions", call(jobs.path("jobsession").queryParam("name", "s-sessions"))
                .post(Entity.json(""), JobSession.class).getName());
        List<JobSession> sessions = call(jobs.path("jobsession")).get(new GenericType<List<JobSession>>() {
        });
        // Passes only if JobSession equality treats a session holding just the same name as equal
        // to the listed one.
        assertTrue(sessions.contains(new JobSession().name("s-sessions")));
        assertEquals("s-sessions", call(jobs.path("jobsession/s-sessions")).get(JobSession.class).getName());
    }

    @Test
    public void submitsAnAlgorithmAndGetsIt() {
        Job job = job(algorithm(session("s-submit"), "p-submit", "{\"x\":1}"));
        assertEquals("s-submit", job.getJobSessionId());
        assertEquals("p-submit", job.getProjectId());
        // Right after submission the job may still be scheduled or may already be running, so
        // either state is accepted.
        assertTrue(Arrays.asList("SCHEDULED", "EXECUTING").contains(job.getState()));
    }

    @Test
    public void queriesJobs() {
        String jobId = algorithm(session("s-query"), "p-query", "{}");
        // A job in the same project but another session must not match, which shows that both
        // conditions of the query apply.
        algorithm(session("s-query-other"), "p-query", "{}");
        // Conditions are property==value, joined by ';', and a job must meet all of them.
        List<Job> found = call(jobs.queryParam("q", "jobSessionId==s-query;projectId==p-query")).get(InlineResponse200.class).getJobs();
        assertEquals(1, found.size());
        assertEquals(jobId, found.get(0).getJobId());
        // With cacheOnly set, the reply carries no job list, only a processing date above zero.
        InlineResponse200 cached = call(jobs.queryParam("cacheOnly", true)).get(InlineResponse200.class);
        assertNull(cached.getJobs());
        assertTrue(cached.getProcessingDate() > 0);
    }

    @Test
    public void cancelsAJob() throws InterruptedException {
        String jobId = algorithm(session("s-cancel"), "p-cancel", "{}");
        // The body is a JSON list of job ids to cancel.
        assertEquals(200, call(jobs.path("operation/cancel")).post(Entity.json(Arrays.asList(jobId))).getStatus());
        // Gives the running job thread time to act; once a job is cancelled, the in-memory adapter
        // refuses any later state change.
        Thread.sleep(1000);
        assertEquals("CANCELLED", job(jobId).getState());
    }

    @Test
    public void readsLogAndParameters() throws InterruptedException {
        String jobId = algorithm(session("s-log"), "p-log", "{\"x\":1,\"y\":\"two\"}");
        // waitFor returns whatever state the job reached after ten seconds, so FINISHED is checked
        // here.
        assertEquals("FINISHED", waitFor(jobId, "FINISHED").getState());
        // A header line, then one line per argument in the order given; with one line each 500 ms,
        // this job takes about 1.5 seconds.
        String log = "algorithm sum version 1.0\nx=1\ny=two\n";
        assertEquals(log, call(jobs.path(jobId).path("log")).get(String.class));
        // The file name in the path is Base64-encoded; out.log is also the log read when no name
        // is given.
        assertEquals(log, call(jobs.path(jobId).path("log").path(base64("out.log"))).get(String.class));
        GenericType<Map<String, Object>> map = new GenericType<Map<String, Object>>() {
        };
        // jsonFormat keeps each value's JSON type, so x comes back as the number 1; without it,
        // every value becomes text, so x is "1".
        Map<String, Object> values = call(jobs.path(jobId).path("parameters").queryParam("jsonFormat", true)).get(map);
        assertEquals(1, values.get("x"));
        assertEquals("1", call(jobs.path(jobId).path("parameters")).get(map).get("x"));
    }

    @Test
    public void submitsAFlowAndGetsItsNodesAndRawFlow() throws Exception {
        // Two nodes, with node 1's out parameter linked to node 2's in parameter.
        String flow = "{\"projectId\":\"p-flow\",\"nodeList\":[{\"id\":1,\"algorithmId\":\"a\",\"versionId\":\"1\"},"
                + "{\"id\":2,\"algorithmId\":\"b\",\"versionId\":\"2\"}],\"linkList\":[{\"sourceNodeId\":1,"
                + "\"sourceParameterId\":\"out\",\"targetNodeId\":2,\"targetParameterId\":\"in\"}]}";
        // remoteCommandType FLOW makes the service read remoteCommand as a flow template instead
        // of an algorithm command.
        String jobId = submit(session("s-flow"), "{\"remoteCommandType\":\"FLOW\",\"remoteCommand\":" + flow + "}");
        assertEquals("p-flow", job(jobId).getProjectId());
        List<Map<String, Object>> nodes = call(jobs.path(jobId).path("flow/nodes")).get(new GenericType<List<Map<String, Object>>>() {
        });
        assertEquals(2, nodes.size());
        assertEquals("b", nodes.get(1).get("algorithmId"));
        // flow/raw returns the flow as JSON bytes, which are parsed back here with a plain
        // ObjectMapper.
        FlowTemplate raw = new ObjectMapper().readValue(call(jobs.path(jobId).path("flow/raw")).get(byte[].class), FlowTemplate.class);
        assertEquals(2, raw.getNodeList().size());
        assertEquals(Integer.valueOf(2), raw.getLinkList().get(0).getTargetNodeId());
    }

    @Test
    public void pullsChangedJobs() throws Exception {
        // One millisecond earlier so that a change in the same millisecond still counts; the
        // in-memory adapter keeps a job only if its modified time is strictly after the date.
        long before = System.currentTimeMillis() - 1;
        String jobId = algorithm(session("s-pull"), "p-pull", "{}");
        waitFor(jobId, "FINISHED");
        // The job changed after before, so this pull has something to report; the async call is
        // given five seconds.
        Map<?, ?> now = call(jobs.path("pull").queryParam("date", before).queryParam("jobId", jobId)).async().get(Map.class)
                .get(5, TimeUnit.SECONDS);
        assertEquals(jobId, ((Map<?, ?>) ((List<?>) now.get("jobs")).get(0)).get("jobId"));

        // No job has a modified time an hour ahead, so this pull has to wait, and the test expects
        // it to be answered by the job submitted after it.
        long future = System.currentTimeMillis() + 3600000;
        Future<Map> later = call(jobs.path("pull").queryParam("date", future).queryParam("projectId", "p-pull-later"))
                .async().get(Map.class);
        // Gives the pull time to reach the server and start waiting before the job is submitted.
        Thread.sleep(300);
        // Reuses the session created earlier in this test, since a second create with the same
        // name would fail.
        String laterId = algorithm("s-pull", "p-pull-later", "{\"x\":1}");
        List<?> changed = (List<?>) later.get(10, TimeUnit.SECONDS).get("jobs");
        assertEquals(laterId, ((Map<?, ?>) changed.get(0)).get("jobId"));
    }

    @Test
    public void pullsLogLines() throws Exception {
        // Five arguments make six log lines, about three seconds at one line each 500 ms, so the
        // log is still growing while it is being pulled.
        String jobId = algorithm(session("s-pull-log"), "p-pull-log", "{\"a\":1,\"b\":2,\"c\":3,\"d\":4,\"e\":5}");
        // Position 0 reads the log from its start.
        Map<?, ?> first = call(jobs.path("pull/log").queryParam("jobId", jobId).queryParam("lastPosition", 0))
                .async().get(Map.class).get(10, TimeUnit.SECONDS);
        assertTrue(((String) first.get("log")).startsWith("algorithm sum version 1.0\n"));
        // The returned position is where the next pull goes on from.
        long position = ((Number) first.get("lastPosition")).longValue();
        Map<?, ?> next = call(jobs.path("pull/log").queryParam("jobId", jobId).queryParam("lastPosition", position))
                .async().get(Map.class).get(10, TimeUnit.SECONDS);
        // The second pull returns only argument lines written after the first position, and a
        // larger position.
        assertTrue(((String) next.get("log")).matches("([a-e]=\\d\n)+"));
        assertTrue(((Number) next.get("lastPosition")).longValue() > position);

        // Non-ASCII text checks that the whole log comes back as intact UTF-8.
        String accents = algorithm("s-pull-log", "p-pull-log", "{\"x\":\"a\u00e7\u00e3o \u65e5\u672c\"}");
        waitFor(accents, "FINISHED");
        Map<?, ?> all = call(jobs.path("pull/log").queryParam("jobId", accents).queryParam("lastPosition", 0)).get(Map.class);
        assertEquals("algorithm sum version 1.0\nx=a\u00e7\u00e3o \u65e5\u672c\n", all.get("log"));
    }

    @Test
    public void answersErrors() {
        // Without the Authorization header the service answers 401.
        assertEquals(401, jobs.path("jobsession").request().get().getStatus());
        // An unknown job id under log gives 400.
        assertEquals(400, call(jobs.path("unknown/log")).get().getStatus());
        String jobId = algorithm(session("s-errors"), "p-errors", "{}");
        // The in-memory adapter throws IllegalArgumentException for a flow request on a job that
        // is not a flow, not the InternalServiceException of the other errors.
        assertEquals(400, call(jobs.path(jobId).path("flow/raw")).get().getStatus());
        Response unknownSession = call(jobs.queryParam("jobSessionId", "none")).post(Entity.json("{}"));
        // The InternalServiceException message comes back as the text body, with status 500.
        assertEquals(500, unknownSession.getStatus());
        assertEquals("Unknown job session: none", unknownSession.readEntity(String.class));
        Response emptyName = call(jobs.path("jobsession").queryParam("name", "")).post(Entity.json(""));
        assertEquals(500, emptyName.getStatus());
        // startsWith, because the message ends with the name, which is empty here.
        assertTrue(emptyName.readEntity(String.class).startsWith("Job session name empty"));
    }
}
