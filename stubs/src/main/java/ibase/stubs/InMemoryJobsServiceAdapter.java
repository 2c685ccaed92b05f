/*
 * Stand-in for the job platform (a server that runs algorithms on other
 * machines), which is not rebuilt here. It keeps its sessions and jobs in
 * memory and runs no algorithm: a job writes one line a step to out.log in
 * its own directory, under the system property ibase.jobs.dir, then ends.
 */
package ibase.stubs;

import ibase.exception.v2.InternalServiceException;
import ibase.rest.api.job.v2.adapter.JobMonitorListener;
import ibase.rest.api.job.v2.adapter.JobsServiceAdapter;
import ibase.rest.model.job.v2.FlowNodeTemplate;
import ibase.rest.model.job.v2.FlowTemplate;
import ibase.rest.model.job.v2.Job;
import ibase.rest.model.job.v2.JobSession;
import ibase.rest.model.job.v2.JobTemplate;
import ibase.rest.model.job.v2.JobType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

public class InMemoryJobsServiceAdapter implements JobsServiceAdapter {
    private static final String OUT_LOG = "out.log";
    private static final long STEP = 500;
    private static final Logger logger = Logger.getLogger(InMemoryJobsServiceAdapter.class.getName());

    private final ObjectMapper mapper = new ObjectMapper();
    private final Path jobsDir = Paths.get(System.getProperty("ibase.jobs.dir",
            Paths.get(System.getProperty("java.io.tmpdir"), "ibase-jobs").toString())).toAbsolutePath().normalize();
    private final Map<String, JobSession> sessions = new LinkedHashMap<>();
    private final Map<String, Run> runs = new LinkedHashMap<>();
    private final List<JobMonitorListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * A job, with what it was submitted with and the log lines it writes.
     */
    private static class Run {
        final Job job;
        final JobTemplate template;
        final FlowTemplate flow;
        final Path dir;
        final List<String> lines = new ArrayList<>();
        long modified;

        Run(Job job, JobTemplate template, FlowTemplate flow, Path dir) {
            this.job = job;
            this.template = template;
            this.flow = flow;
            this.dir = dir;
        }

        boolean ended() {
            return "FINISHED".equals(job.getState()) || "CANCELLED".equals(job.getState());
        }
    }

    @Override
    public synchronized JobSession createJobSession(String name) {
        if (name == null || name.isEmpty() || sessions.containsKey(name)) {
            throw new InternalServiceException("Job session name empty or taken: " + name);
        }
        JobSession session = new JobSession().name(name);
        sessions.put(name, session);
        return session;
    }

    @Override
    public synchronized JobSession getJobSession(String jobSessionId) {
        return sessions.get(jobSessionId);
    }

    @Override
    public synchronized List<JobSession> getAllJobSessions() {
        return new ArrayList<>(sessions.values());
    }

    @Override
    public String runJob(String jobSessionId, JobTemplate jobTemplate) {
        Run run;
        synchronized (this) {
            if (!sessions.containsKey(jobSessionId)) {
                throw new InternalServiceException("Unknown job session: " + jobSessionId);
            }
            String jobId = UUID.randomUUID().toString();
            Job job = new Job().jobId(jobId).jobSessionId(jobSessionId);
            if (jobTemplate.getRemoteCommandType() == JobType.FLOW) {
                FlowTemplate flow = mapper.convertValue(jobTemplate.getRemoteCommand(), FlowTemplate.class);
                run = new Run(job.projectId(flow.getProjectId()), jobTemplate, flow, jobsDir.resolve(jobId));
                for (FlowNodeTemplate node : flow.getNodeList()) {
                    run.lines.add("node " + node.getId() + ": " + node.getAlgorithmId() + " " + node.getVersionId());
                }
            } else {
                Map<String, Object> command = map(jobTemplate.getRemoteCommand());
                run = new Run(job.projectId(Objects.toString(command.get("projectId"), null)), jobTemplate, null, jobsDir.resolve(jobId));
                run.lines.add("algorithm " + command.get("algorithmId") + " version " + command.get("versionId"));
                for (Map.Entry<String, Object> arg : map(jobTemplate.getArgs()).entrySet()) {
                    run.lines.add(arg.getKey() + "=" + arg.getValue());
                }
            }
            try {
                Files.createDirectories(run.dir);
            } catch (IOException e) {
                throw new InternalServiceException("Cannot make the log directory: " + e.getMessage());
            }
            runs.put(jobId, run);
        }
        changeState(run, "SCHEDULED");
        final Run started = run;
        Thread thread = new Thread(() -> execute(started), "job-" + run.job.getJobId());
        thread.setDaemon(true);
        thread.start();
        return run.job.getJobId();
    }

    private void execute(Run run) {
        try {
            if (!changeState(run, "EXECUTING")) {
                return;
            }
            for (String line : run.lines) {
                Thread.sleep(STEP);
                synchronized (this) {
                    if (run.ended()) {
                        return;
                    }
                    Files.write(run.dir.resolve(OUT_LOG), (line + "\n").getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
            }
            changeState(run, "FINISHED");
        } catch (InterruptedException | IOException e) {
            logger.log(Level.SEVERE, "Job " + run.job.getJobId() + " stopped", e);
        }
    }

    /**
     * Sets the state of a job not yet ended and tells the listeners.
     *
     * @return false when the job had ended.
     */
    private boolean changeState(Run run, String state) {
        synchronized (this) {
            if (run.ended()) {
                return false;
            }
            run.modified = System.currentTimeMillis();
            run.job.state(state).setLastModifiedTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date(run.modified)));
        }
        for (JobMonitorListener listener : listeners) {
            listener.statusChanged(run.job);
        }
        return true;
    }

    private Map<String, Object> map(Object value) {
        Map<String, Object> map = mapper.convertValue(value, new TypeReference<LinkedHashMap<String, Object>>() {
        });
        return map == null ? Collections.<String, Object>emptyMap() : map;
    }

    private synchronized Run find(String jobId) {
        Run run = runs.get(jobId);
        if (run == null) {
            throw new InternalServiceException("Unknown job: " + jobId);
        }
        return run;
    }

    @Override
    public synchronized Job getJob(String jobId) {
        Run run = runs.get(jobId);
        return run == null ? null : run.job;
    }

    @Override
    public synchronized StringBuffer getLogFile(String jobId, String fileName) {
        Run run = runs.get(jobId);
        if (run == null) {
            return null;
        }
        Path file = run.dir.resolve(fileName == null ? OUT_LOG : fileName).normalize();
        if (!file.startsWith(run.dir) || !Files.isRegularFile(file)) {
            return null;
        }
        try {
            return new StringBuffer(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new InternalServiceException("Cannot read " + file + ": " + e.getMessage());
        }
    }

    /**
     * @param query Conditions property==value over the properties of a job, joined by ';'.
     */
    @Override
    public synchronized List<Job> getJobs(String query) {
        List<Job> jobs = new ArrayList<>();
        for (Run run : runs.values()) {
            if (matches(run.job, query)) {
                jobs.add(run.job);
            }
        }
        return jobs;
    }

    private boolean matches(Job job, String query) {
        if (query == null || query.isEmpty()) {
            return true;
        }
        Map<String, Object> properties = map(job);
        for (String condition : query.split(";")) {
            String[] pair = condition.split("==", 2);
            if (pair.length < 2) {
                throw new InternalServiceException("Invalid condition: " + condition);
            }
            if (!pair[1].equals(Objects.toString(properties.get(pair[0]), null))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized Collection<Job> getLastJobs(Long date, String projectId, String jobId) {
        List<Job> jobs = new ArrayList<>();
        for (Run run : runs.values()) {
            if (run.modified > date && (projectId == null || projectId.equals(run.job.getProjectId()))
                    && (jobId == null || jobId.equals(run.job.getJobId()))) {
                jobs.add(run.job);
            }
        }
        return jobs;
    }

    @Override
    public void addJobMonitorListener(JobMonitorListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeJobMonitorListener(JobMonitorListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized String getLogDir(String jobId) {
        Run run = runs.get(jobId);
        return run == null ? null : run.dir.toString();
    }

    @Override
    public void cancelJobs(List<String> jobIds) {
        List<Run> cancelled = new ArrayList<>();
        for (String jobId : jobIds) {
            cancelled.add(find(jobId));
        }
        for (Run run : cancelled) {
            changeState(run, "CANCELLED");
        }
    }

    /**
     * The stand-in has no default values: valuesOnly changes nothing.
     */
    @Override
    public Map<String, Object> getJobParameters(String jobId, boolean jsonFormat, boolean valuesOnly) {
        Map<String, Object> parameters = new LinkedHashMap<>();
        for (Map.Entry<String, Object> arg : map(find(jobId).template.getArgs()).entrySet()) {
            parameters.put(arg.getKey(), jsonFormat ? arg.getValue() : String.valueOf(arg.getValue()));
        }
        return parameters;
    }

    @Override
    public List<Map<String, Object>> getFlowNodes(String jobId) {
        Run run = find(jobId);
        if (run.flow == null) {
            throw new InternalServiceException("Job " + jobId + " is not a flow");
        }
        List<Map<String, Object>> nodes = new ArrayList<>();
        for (FlowNodeTemplate node : run.flow.getNodeList()) {
            nodes.add(map(node));
        }
        return nodes;
    }

    @Override
    public ByteBuffer getFlowRaw(String jobId) {
        Run run = find(jobId);
        if (run.flow == null) {
            throw new IllegalArgumentException("Job " + jobId + " is not a flow");
        }
        try {
            return ByteBuffer.wrap(mapper.writeValueAsBytes(run.flow));
        } catch (JsonProcessingException e) {
            throw new InternalServiceException(e.getMessage());
        }
    }
}
