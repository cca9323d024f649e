/*
 * Builds a certificate chain of root, intermediate and server with the JDK's keytool in a
 * temporary directory, then checks that a server presenting only its own certificate passes the
 * LDAP trust manager. Each keytool call works on one PKCS12 store, and sign issues one key's
 * certificate with another's. The test must run the steps in order: key pairs, root export,
 * intermediate, then server. The PEM trust store lists server, intermediate and root certificates
 * in that order.
 */
package com.tibco.as.space.impl.security;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The trust check of the secure LDAP connection, against a trust store file made with keytool:
 * a chain of server, intermediate and root certificate.
 */
class LdapTrustTest {

	/**
	 * JUnit makes a fresh directory for each test, and every keytool process runs in it.
	 */
	@TempDir
	File dir;

	private void keytool(String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/keytool");
		command.addAll(Arrays.asList(args));
		// Every call shares the store keys.p12 and its password, so a key pair made by one call is
		// there for the next.
		command.addAll(Arrays.asList("-keystore", new File(dir, "keys.p12").getPath(), "-storepass", "password"));
		Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		// The merged output is read to its end before waitFor, so keytool cannot block on a full
		// pipe; the text goes into the exception on a non-zero exit.
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0)
			throw new Exception(command + ": " + out);
	}

	/** Signs the key of alias with the key of issuer into file, in PEM. */
	private void sign(String issuer, String alias, String file, String ext) throws Exception {
		// The request file alias.csr is relative to the temp directory, which is the process's
		// working directory.
		keytool("-certreq", "-alias", alias, "-file", alias + ".csr");
		// -rfc writes PEM, and ext sets the extensions of the certificate being issued, not of the
		// issuer's.
		keytool("-gencert", "-alias", issuer, "-infile", alias + ".csr", "-outfile", file, "-rfc", "-ext", ext);
	}

	@Test
	void aServerThatSendsItsOwnCertificateIsTrustedThroughTheIntermediateOfTheTrustStore() throws Exception {
		for (String alias : new String[] { "root", "intermediate", "server" })
			keytool("-genkeypair", "-alias", alias, "-keyalg", "RSA", "-dname", "CN=" + alias, "-ext", "bc:c");
		keytool("-exportcert", "-alias", "root", "-file", "root.pem", "-rfc");
		sign("root", "intermediate", "intermediate.pem", "bc:c");
		// The issued server certificate carries key usage digitalSignature and no CA constraint.
		sign("intermediate", "server", "server.pem", "ku:c=digitalSignature");
		File trustStore = new File(dir, "trust.pem");
		Files.write(trustStore.toPath(), (Files.readString(new File(dir, "server.pem").toPath())
				+ Files.readString(new File(dir, "intermediate.pem").toPath())
				+ Files.readString(new File(dir, "root.pem").toPath())).getBytes());
		X509Certificate server;
		try (FileInputStream in = new FileInputStream(new File(dir, "server.pem"))) {
			server = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}

		new LdapService("localhost", "uid", "dc=users,dc=com", 0, 636, trustStore.getPath(), null, "false", null,
				null, "false", null);
		// Only the server certificate is passed: the intermediate and root exist only in the trust
		// store file handed to LdapService. The test passes when no exception is thrown.
		new LdapTrustManager(null).checkServerTrusted(new X509Certificate[] { server }, "RSA");
	}
}
