// Stand-in for kellinwood's ZipSigner: a v1 (jar) signature with a self-signed test key, by the JDK's jarsigner.
package kellinwood.security.zipsigner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

public class ZipSigner {
    private static KeyPair keyPair;
    private static CertPath certPath;

    public ZipSigner() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
    }

    // the test key is the only key mode
    public void setKeymode(String keymode) {
    }

    public void signZip(String inputFile, String outputFile) throws IOException, GeneralSecurityException {
        if (certPath == null) makeTestKey();
        // The key pair is made on the first call in each process and kept in static fields, so the
        // signing certificate differs between runs, whereas the library signs with one fixed test
        // key that it carries with it.
        JarSigner signer = new JarSigner.Builder(keyPair.getPrivate(), certPath).signerName("CERT").build();
        try (ZipFile in = new ZipFile(inputFile); OutputStream out = new FileOutputStream(outputFile)) {
            signer.sign(in, out);
        }
    }

    // an RSA key and a self-signed X.509 certificate for it, written out in DER
    private static synchronized void makeTestKey() throws IOException, GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        byte[] sha256WithRsa = der(0x30, der(0x06, new byte[]{0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 1, 0x0B}), der(0x05));
        byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, new byte[]{0x55, 4, 3}), der(0x0C, "Test Key".getBytes(StandardCharsets.UTF_8)))));
        byte[] validity = der(0x30, der(0x17, "200101000000Z".getBytes(StandardCharsets.US_ASCII)), der(0x17, "491231235959Z".getBytes(StandardCharsets.US_ASCII)));
        byte[] tbs = der(0x30, der(0xA0, der(0x02, new byte[]{2})), der(0x02, new byte[]{1}), sha256WithRsa, name, validity, name, keys.getPublic().getEncoded());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(tbs);
        byte[] certificate = der(0x30, tbs, sha256WithRsa, der(0x03, new byte[]{0}, signature.sign()));
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        Certificate cert = factory.generateCertificate(new ByteArrayInputStream(certificate));
        certPath = factory.generateCertPath(Collections.singletonList(cert));
        keyPair = keys;
    }

    private static byte[] der(int tag, byte[]... parts) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) body.write(part);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = body.size();
        if (length > 255) out.write(new byte[]{(byte) 0x82, (byte) (length >> 8), (byte) length});
        else if (length > 127) out.write(new byte[]{(byte) 0x81, (byte) length});
        else out.write(length);
        body.writeTo(out);
        return out.toByteArray();
    }
}
