// Stand-in for SpigotMC's update endpoint, which no machine here reaches: an HTTPS server on
// 127.0.0.1:443 answering /legacy/update.php with the version it is given. It serves the key in the
// keystore named by javax.net.ssl.trustStore (stubs/api.p12, made for api.spigotmc.org).
package stubs;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class UpdateEndpoint {

	public static void main(String[] args) throws Exception {
		start(args[0]);
		System.out.println("Answering version " + args[0] + " at https://api.spigotmc.org/legacy/update.php (127.0.0.1:443)");
	}

	public static HttpsServer start(String version) throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password), password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/legacy/update.php", exchange -> {
			byte[] body = version.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
