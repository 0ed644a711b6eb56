package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for where the backend keeps the desktop builds: GET /prod/builds/{versionID} answers
 * the file of that name in the folder DIR, or 404 when there is none. Which build is the newest
 * the version table says (get_current_version).
 */
final class Builds {

	static final Path DIR = Path.of(System.getProperty("java.io.tmpdir"), "stub-builds");

	private Builds() {
	}

	static void exchange(HttpExchange ex) throws IOException {
		Path file = DIR.resolve(Path.of(ex.getRequestURI().getPath()).getFileName().toString());
		if (Files.isRegularFile(file)) {
			ex.sendResponseHeaders(200, Files.size(file));
			Files.copy(file, ex.getResponseBody());
		} else {
			System.out.println("/builds: no file " + file);
			ex.sendResponseHeaders(404, -1);
		}
		ex.close();
	}
}
