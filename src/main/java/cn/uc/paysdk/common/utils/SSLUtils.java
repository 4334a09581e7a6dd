/*
 * Builds TLS settings for HttpsURLConnection and Apache sockets. setCertificate installs a trust
 * manager that hands server checks to the platform default trust store, which is looked up fresh
 * through TrustManagerFactory on each check. A hostname verifier limits accepted hosts to one
 * domain and its subdomains and then applies Apache's strict matching. FallbackSSLSocketFactory
 * wraps its own TLS context whose trust manager tries a primary checker first and, on
 * CertificateException, a fallback checker.
 */
package cn.uc.paysdk.common.utils;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

@SuppressWarnings("deprecation")
public class SSLUtils {
	
    /**
     * checkClientTrusted is empty; a connection acting as client relies on checkServerTrusted.
     */
    private static TrustManager systemTrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] cert, String authType)
                throws CertificateException {
        }
        @Override
        public void checkServerTrusted(X509Certificate[] cert, String authType)
                throws CertificateException {
            // 使用系统默认的证书校验
            getDefaultTrustManager().checkServerTrusted(cert, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };
    private static X509HostnameVerifier paycenterHostnameVerifier = new X509HostnameVerifier() {
		@Override
		public void verify(String host, SSLSocket ssl)
				throws IOException {
			SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(host, ssl);
		}
		@Override
		public void verify(String host, X509Certificate cert)
				throws SSLException {
			SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(host, cert);
		}
		@Override
		public void verify(String host, String[] cns,
				String[] subjectAlts) throws SSLException {
			SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(host, cns, subjectAlts);
		}
		@Override
		public boolean verify(String hostname, SSLSession session) {
			if(hostname == null || hostname.length() == 0){
				return false;
			}
			String host = hostname.toLowerCase(Locale.US);
			if(!host.equals("api.payhost.example") && !host.endsWith(".api.payhost.example")){
				return false;
			}
			return SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(hostname, session);
		}
	};

    /**
     * Initialising with a null KeyStore loads the system default trust store, and the first
     * X509TrustManager found is returned. Security errors are wrapped, so callers only see
     * CertificateException.
     */
    private static X509TrustManager getDefaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
	

	private static class FallbackSSLSocketFactory extends SSLSocketFactory {
        private SSLContext sslContext = SSLContext.getInstance("TLS");

        public FallbackSSLSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            X509TrustManager tm = new X509TrustManager() {
                private X509TrustManager primaryTrustManager;
                private X509TrustManager fallbackTrustManager;

                public void checkClientTrusted(X509Certificate[] chain,
                        String authType) throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }

                // A primary that passes ends the check. If the primary throws, the fallback gets
                // the chain, or the original exception is rethrown when there is none. A null
                // primary skips both and reaches the final throw, so every chain is then rejected.
                public void checkServerTrusted(X509Certificate[] chain,
                        String authType) throws CertificateException {
                    try {
                        if (primaryTrustManager != null) {
                            primaryTrustManager.checkServerTrusted(chain,
                                    authType);
                            return;
                        }
                    } catch (CertificateException ce) {
                        if (fallbackTrustManager != null) {
                            fallbackTrustManager.checkServerTrusted(chain,
                                    authType);
                            return;
                        }
                        throw ce;
                    }
                    // 没有可用的证书校验器时拒绝
                    throw new CertificateException("No trust manager available");
                }
            };
            // Null key managers and null randomness leave the defaults; only tm decides trust.
            sslContext.init(null, new TrustManager[] { tm }, null);
        }

        /**
         * Both createSocket overrides build sockets from sslContext, so tm applies to them, not
         * the truststore passed to super.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port,
                boolean autoClose) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }
    
    /**
     * Builds a fresh context on each call. On failure the error is printed and conn keeps the
     * socket factory it already had.
     */
    public static void setCertificate(HttpsURLConnection conn) {
    	try {
			    SSLContext sc = SSLContext.getInstance("SSL");
			    sc.init(null, new TrustManager[] { systemTrustManager }, new java.security.SecureRandom());
			    conn.setSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
