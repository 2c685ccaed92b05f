/*
 * Serves two long-polling GET endpoints under /jobs: one returns jobs changed after a
 * client-supplied time, the other returns text appended to a job's log file. Both authenticate the
 * caller, cap the suspended response at a 50-second timeout and answer by resuming the
 * AsyncResponse with a JSON map built by resumeJobSuccess or resumeLogSuccess. The job endpoint
 * answers at once from JobsServiceAdapter.getLastJobs, or else registers a JobMonitorListener that
 * is removed when the response completes or the client disconnects. The log endpoint blocks on a
 * WatchService over the job's log directory until the file changes, then reads from the client's
 * last byte offset to the end.
 */
package ibase.rest.api.job.v2.impl;

import ibase.common.v2.ServiceUtil;
import ibase.rest.api.authentication.v2.adapter.AuthenticationService;
import ibase.rest.api.authentication.v2.adapter.ParseException;
import ibase.rest.api.authentication.v2.adapter.UnauthorizedException;
import ibase.rest.api.job.v2.adapter.JobMonitorListener;
import ibase.rest.api.job.v2.adapter.JobsServiceAdapter;
import ibase.rest.model.job.v2.InlineResponse200;
import ibase.rest.model.job.v2.Job;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Singleton;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.CompletionCallback;
import javax.ws.rs.container.ConnectionCallback;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.ManagedAsync;

/**
 * Servi&ccedil;o de monitoramento em tempo real (long polling) dos jobs e
 * da sa&iacute;da de log de suas execu&ccedil;&otilde;es.
 *
 */
@Path("/jobs")
@Produces({ MediaType.APPLICATION_JSON + ";" })
@Singleton
@Api(description = "the Jobs API")
public class JobsRealTimeApiService {
	// Log file read when the request gives no fileId.
	private static final String OUT_LOG = "out.log";
	private static final Logger logger = Logger
			.getLogger(JobsRealTimeApiService.class.getName());

	// Suspension limit in milliseconds (50 seconds) for both endpoints; the job timeout handler
	// also adds it to the client's date.
	private final long timeout = 50000;

	/**
	 * Monitorar a execu&ccedil;&atilde;o dos processos. Tem como finalidade realizar uma requisi&ccedil;&atilde;o
	 * long polling para receber informa&ccedil;&otilde;es de atualiza&ccedil;&atilde;o dos jobs executados. A
	 * opera&ccedil;&atilde;o retorna imediatamente caso existam jobs modificados ap&oacute;s a data
	 * informada. A reponse neste caso j&aacute; retorna uma lista de jobs. Em outro caso,
	 * permanece aberta at&eacute; que ocorra uma mudan&ccedil;a de informa&ccedil;&atilde;o do processo
	 * ou timeout.
	 * 
	 */
	@Path("/pull")
	@GET
	@ManagedAsync
	@ApiOperation(value = "Monitor job execution.", notes = "This endpoint makes a long polling request for get jobs information update after their submission. This operation returns if there is a jobstatus change, or when you get a timeout in the long polling request, or the connection drops.", response = InlineResponse200.class, tags = {
			"Jobs" })
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Successful operation. The server lists the information aboutjobs modified after the date informed as query parameter.", response = InlineResponse200.class),
			@ApiResponse(code = 401, message = "Unauthorized request") })
	public void pull(@Suspended final AsyncResponse asyncResp,
			@ApiParam("Filter jobs associated with the project identified by projectId parameter.") @QueryParam("projectId") String projectId,
			@ApiParam("Filter the single job identified by jobId parameter.") @QueryParam("jobId") String jobId,
			@ApiParam("Filter jobs modified after the date parameter.") @QueryParam("date") long date,
			@ApiParam("The locale adopted for internationalization. When provided, this locale defines the language for message responses.") @QueryParam("locale") String locale,
			@Context ContainerRequest request,
			@Context AuthenticationService authenticationService,
			@Context JobsServiceAdapter service) throws Exception {

		try {

			// Taken before any lookup so that an immediate answer returns a date no later than the
			// moment the job list was read.
			final long callTime = System.currentTimeMillis();
			authenticate(request, authenticationService);

			asyncResp.setTimeout(timeout, TimeUnit.MILLISECONDS);

			// A set jobId takes priority over projectId: with jobId "x" and projectId "p", only
			// the job id is compared. With neither set, every non-null job passes.
			final Predicate<? super Job> filterJob = j -> {

				if (j == null) {

					return false;
				}

				if (jobId != null) {

					return j.getJobId().equals(jobId);
				}

				if (projectId != null) {

					return j.getProjectId().equals(projectId);
				}

				return true;
			};

			// Jobs already changed after the client's date are sent at once, with callTime as the
			// next date to poll from.
			Collection<Job> jobs = service.getLastJobs(date, projectId, jobId);

			if (jobs != null && jobs.size() > 0) {

				resumeJobSuccess(asyncResp, jobs, callTime);

				return;
			}

			final JobMonitorListener listener = new JobMonitorListener() {

				@Override
				public void statusChanged(Job job) {

					infoChanged(Arrays.asList(job));
				}

				@Override
				public void infoChanged(List<Job> jobs) {

					// The reply date is the latest parsed lastModifiedTime among the matching
					// jobs: times of 1000 and 2000 give 2000.
					if (jobs != null && jobs.size() > 0) {

						List<Job> ret = new ArrayList<>();
						long newTime = 0;

						for (Job job : jobs) {

							if (filterJob.test(job)) {

								try {
									Date newDate = parseDate(job
											.getLastModifiedTime());

									if (newDate.getTime() > newTime) {
										newTime = newDate.getTime();
									}
								} catch (Exception ignored) {

									if (newTime == 0) {
										newTime = date;
									}
								}

								ret.add(job);
							}
						}

						// Notifications containing no matching job are ignored, so the request
						// stays suspended.
						if (ret.size() > 0) {

							resumeJobSuccess(asyncResp, ret, newTime);
						}
					}
				}
			};

			// The listener is removed on completion and on disconnect, so it does not outlive the
			// request whichever way the request ends.
			asyncResp.register(new CompletionCallback() {

				@Override
				public void onComplete(Throwable throwable) {
					service.removeJobMonitorListener(listener);
				}
			});
			asyncResp.register(new ConnectionCallback() {

				@Override
				public void onDisconnect(AsyncResponse disconnected) {

					service.removeJobMonitorListener(listener);
				}
			});
			// On timeout the reply has no "jobs" entry and moves the date forward by the timeout:
			// a date of 1000 gives 51000.
			asyncResp.setTimeoutHandler(
					ar -> resumeJobSuccess(ar, null, date + timeout));

			// Added last, after the cleanup callbacks are registered.
			service.addJobMonitorListener(listener);
		} catch (Exception e) {

			// Logged and rethrown so the container still reports the failure.
			logger.log(Level.SEVERE, "", e);

			throw e;
		}
	}

	/**
	 * Autenticação
	 * 
	 * @throws ParseException
	 * @throws UnauthorizedException
	 */
	private void authenticate(ContainerRequest request,
			AuthenticationService authenticationService)
			throws ParseException, UnauthorizedException {

		// TODO Pegar o token e repassar o mesmo.
		authenticationService
				.parserToken(authenticationService.createToken(
						request.getProperty("userId").toString(), null, null),
						null);
	}

	/**
	 * Monitor job log output. Faz uma chamada long polling à lista de logs. A
	 * requisição long polling permanece aberta até que ocorra a escrita de um
	 * novo elemento de log, conexão seja fechada, ou timeout de execução.
	 */
	@Path("/pull/log")
	@GET
	@ManagedAsync
	@ApiOperation(value = "Monitor job log output.", notes = "This endpoint makes a long polling request for get the log output of a job execution. This operation returns if there is a joblog change, or when you get a timeout in the long polling request, or the connection drops.", response = InlineResponse200.class, tags = {
			"Jobs" })
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Successful operation. The server returns the information aboutthe log modified.", response = InlineResponse200.class),
			@ApiResponse(code = 401, message = "Unauthorized request") })
	public void pullLog(@Suspended final AsyncResponse asyncResp,
			@QueryParam("jobId") String jobId,
			@QueryParam("lastPosition") Long logPosParam,
			@QueryParam("fileId") String fileId,
			@Context ContainerRequest request,
			@Context AuthenticationService authenticationService,
			@Context JobsServiceAdapter service)
			throws ParseException, UnauthorizedException, IOException,
			InterruptedException {

		// A missing lastPosition means reading from the start of the file.
		if (logPosParam == null) {

			logPosParam = 0L;
		}

		long logPosition = logPosParam;
		WatchService watchService = null;

		try {
			authenticate(request, authenticationService);

			asyncResp.setTimeout(timeout, TimeUnit.MILLISECONDS);

			String logDirPath = service.getLogDir(jobId);

			// Without a log directory the reply carries no log and the unchanged position.
			if (logDirPath == null) {
				// TODO: Despachar evento quando o Job nao existir
				resumeLogSuccess(asyncResp, null, logPosition, jobId);

				return;
			} 
				
			String fileName;

			if (fileId != null) {

				// fileId carries the file name in Base64, resolved inside the job's log directory.
				fileName = ServiceUtil.decodeFromBase64(fileId);

			} else {

				fileName = OUT_LOG;
			}

			java.nio.file.Path logFilePath = Paths
					.get(logDirPath + File.separator + fileName);

			java.nio.file.Path logDir = Paths.get(logDirPath).toAbsolutePath()
					.normalize();

			// A name whose normalized absolute path falls outside the log directory, such as one
			// containing "..", gets an empty reply instead of being read.
			if (!logFilePath.toAbsolutePath().normalize().startsWith(logDir)) {

				resumeLogSuccess(asyncResp, null, logPosition, jobId);

				return;
			}

			// Waiting is skipped when the file already holds bytes past the client's position.
			if (!(Files.exists(logFilePath)
					&& Files.size(logFilePath) > logPosition)) {

				final java.nio.file.Path path = Paths.get(logDirPath);
				final FileSystem fileSystem = path.getFileSystem();
				watchService = fileSystem.newWatchService();
				final WatchService finalWatchService = watchService;
				// Closing the watch service makes the blocked take() throw
				// ClosedWatchServiceException, which ends this thread quietly after the timeout
				// reply.
				asyncResp.setTimeoutHandler(ar -> {

					try {
						resumeLogSuccess(asyncResp, null, logPosition, jobId);
						finalWatchService.close();
					} catch (IOException ignored) {
					}
				});
				// Only modifications are watched, so a file newly created in the directory is not
				// reported as a creation event.
				path.register(watchService, StandardWatchEventKinds.ENTRY_MODIFY);

				boolean monitor = true;
				java.nio.file.Path pathToFile = null;

				while (monitor) {

					final WatchKey watchKey = watchService.take();

					for (final WatchEvent<?> event : watchKey
							.pollEvents()) {

						java.nio.file.Path changed = (java.nio.file.Path) event.context();

						// Matches by suffix of the changed entry's name; the first match ends the
						// scan.
						if (changed.toString().endsWith(fileName)) {
							pathToFile = changed;

							break;
						}
					}

					// reset() returns false once the key is no longer valid, which ends the loop.
					monitor = watchKey.reset();

					if (pathToFile != null) {

						break;
					}
				}

				// Diretório deixou de ser monitorável sem alteração do arquivo.
				if (pathToFile == null) {

					return;
				}
			}

			StringBuilder contents = new StringBuilder();
			// Reading starts at the client's position whether or not the watch loop ran.
			long returnedPosition = getPartialLog(logFilePath, logPosition,
					contents);

			// Só retorna algum resultado se tiver algum resultado novo.
			if (returnedPosition > 0L) {
				resumeLogSuccess(asyncResp, contents.toString(),
						returnedPosition, jobId);
			}
		} catch (ClosedWatchServiceException ignored) {

			// Watcher fechado, então sai do metodo sem retornar nada,
			// pois o caso é de timeout.
		} catch (Exception e) {

			logger.log(Level.FINE, "Ocorreu uma excecao nao planejada.");

			logger.log(Level.SEVERE, "", e);

			// Unexpected failures still answer the client, with no log and the position it sent.
			resumeLogSuccess(asyncResp, null, logPosition, jobId);
		} finally {

			// Closed on every exit path, including after the timeout handler already closed it.
			if (watchService != null) {

				try {
					watchService.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	// Appends each line from byte offset pos to the end of the file into contents, followed by a
	// newline, and returns the offset reached, or -1 when the file does not exist. For pos 0 and a
	// file "ab\ncd\n" it appends "ab\n" and "cd\n" and returns 6.
	private long getPartialLog(java.nio.file.Path path, Long pos, StringBuilder contents)
			throws IOException {

		long retPos = 0;
		File file = path.toFile();

		if (!file.exists()) {

			return -1L;
		}

		try (RandomAccessFile r = new RandomAccessFile(file, "r")) {

			r.seek(pos);
			retPos = r.getFilePointer();

			long length = r.length();

			while (retPos < length) {

				// readLine maps each byte to one char, so re-encoding as ISO-8859-1 recovers the
				// raw bytes, which are then decoded as UTF-8.
				contents.append(new String(r.readLine().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).append("\n");
				retPos = r.getFilePointer();
			}
		} catch (IOException e) {

			throw e;
		}

		return retPos;
	}

	// The "log" key is present only when there is text; "lastPosition" and "jobId" are always
	// sent, so the client can poll again from the returned offset.
	private void resumeLogSuccess(AsyncResponse ar, String log, Long pos,
			String jobId) {

		Map<String, Object> m = new HashMap<>();

		if (log != null) {

			m.put("log", log);
		}

		m.put("lastPosition", pos);

		m.put("jobId", jobId);

		ar.resume(Response.status(Response.Status.OK).entity(m).build());
	}

	// Always returns 200; "jobs" is left out on timeout, and "date" tells the client where to
	// start its next poll.
	private void resumeJobSuccess(AsyncResponse ar, Collection<Job> jobs,
			long time) {

		Map<String, Object> m = new HashMap<>();

		if (jobs != null) {

			m.put("jobs", jobs);
		}

		m.put("date", time);

		ar.resume(Response.status(Response.Status.OK).entity(m).build());
	}

	// The pattern has no zone field, so the text is read in the JVM's default time zone; a new
	// formatter is built per call because SimpleDateFormat is not thread-safe.
	private Date parseDate(String dateToParse) throws java.text.ParseException {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS");

		return format.parse(dateToParse);
	}
}
