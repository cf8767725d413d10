/*
 * Accepts a multipart upload from a session the user registry accepts, holds the uploaded files in
 * memory and writes each WAV file under the install directory. doPost first turns away missing or
 * unregistered sessions with 403, then parses form fields and file parts into two tables keyed by
 * field name. Each file must have a .wav upload name, resolve to a .wav path inside the install
 * directory and be readable by Java Sound before it is saved. The outcome goes back as a small
 * JSON object written in the finally block.
 */
package com.eg;

import com.zenrero.UserRegistry;
import com.zenrero.util.multipart.FilePart;
import com.zenrero.util.multipart.MultipartParser;
import com.zenrero.util.multipart.ParamPart;
import com.zenrero.util.multipart.Part;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import net.sf.json.JSONObject;

public class EgFileUploadForAudio extends HttpServlet {

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    //Process the HTTP Post request
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        // Passing false means no new session is created, so a request without one reaches the 403
        // branch.
        HttpSession session = request.getSession(false);
        UserRegistry userRegistry = UserRegistry.getInstance();
        boolean isValidSession = false;
        if(session != null){
            isValidSession = userRegistry.isSessionValid(session.getId());
        }

        if (session == null || !isValidSession) {
            // Reset clears any buffered headers or body before the error is sent; returning here
            // skips the JSON reply entirely.
            response.reset();
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }




        String installDir = EgInstallInfo.getInstallDir();
        String fileSeparator = System.getProperty("file.separator");

        JSONObject jObject = new JSONObject();

        Object destFile = null;
        String errorMsg = "";
        boolean successResponse = true;


        // hashtable holds plain form values, a "#field" marker for every file part and
        // "field_name" for each non-empty file's upload name; hashtable2 maps the same field names
        // to the file bytes.
        Hashtable hashtable = new Hashtable();
        Hashtable hashtable2 = new Hashtable();


        response.setContentType("text/html");

        try {
            // The parser is given 10 * 1024 * 1024 = 10,485,760 bytes as its size argument.
            MultipartParser parser = new MultipartParser(request, 10 * 1024 * 1024);
            Part nextPart = null;
            while ((nextPart = parser.readNextPart()) != null) {
                String name = ((Part) nextPart).getName();
                if (nextPart.isParam()) {
                    hashtable.put(name, ((ParamPart) nextPart).getStringValue());
                } else if (nextPart.isFile()) {
                    FilePart filePart = (FilePart) nextPart;
                    hashtable.put("#" + name, name);
                    ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                    filePart.writeTo(dataStream);
                    byte[] filedata = dataStream.toByteArray();
                    dataStream.close();
                    // Empty file parts keep only their "#field" marker, so they are never saved.
                    if (filedata.length > 0) {
                        hashtable.put(name + "_name", filePart.getFileName());
                        hashtable2.put(name, filedata);
                    }
                }
            }
            // Hashtable order is not fixed, and each file is written before the next is checked,
            // so with several files some may already be on disk when a later one fails.
            Iterator iterator = hashtable2.keySet().iterator();
            FileOutputStream fos = null;

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String fileName = (String) hashtable.get(key + "_name");
                // The destination comes from an ordinary form field named after the file field,
                // e.g. field "audio" reads "audio_dstFile".
                destFile = hashtable.get(key + "_dstFile");
                byte[] fileContent = (byte[]) hashtable2.get(key);


                //Check If file name has the .wav extension
                if (fileName != null && !fileName.toLowerCase().endsWith(".wav")) {
                    errorMsg = "";
                    successResponse = false;
                    return;
                }


                File fileTmp = null;


                //Resolving the destination file
                if (destFile == null) {
                    // Copying file to tmp
                    new File(installDir + fileSeparator + "tmp").mkdir();
                    // With no destination the file lands in installDir/tmp under its upload name,
                    // creating tmp first if needed.
                    fileTmp = new File(installDir + fileSeparator + "tmp" + fileSeparator + fileName);
                } else if (new File(installDir + fileSeparator + (String) destFile).isDirectory()) {
                    fileTmp = new File(installDir + fileSeparator + (String) destFile + fileSeparator + fileName);
                }
                else {
                    fileTmp = new File(installDir + fileSeparator + (String) destFile);
                }

                //Rejecting destinations outside the install directory
                String installRoot = new File(installDir).getCanonicalPath() + File.separator;
                // Canonical paths resolve "..", so a destination like "../x.wav" fails this test.
                if (!fileTmp.getCanonicalPath().startsWith(installRoot)) {
                    successResponse = false;
                    return;
                }


                //Checking if destination file name has the .wav extension
                if (fileTmp != null) {
                    // Checked again because a destination path can rename the file, e.g.
                    // "audio/x.txt" turns a.wav into x.txt and is refused.
                    String ftmpName = fileTmp.getName();
                    if (ftmpName != null && !ftmpName.toLowerCase().endsWith(".wav")) {
                        errorMsg = "";
                        successResponse = false;
                        return;
                    }
                }


                //Checking if uploaded content is a supported audio format
                AudioInputStream audioInputStream = null;
                try {
                    // The stream only probes the format; an IOException here falls through to the
                    // outer catch.
                    audioInputStream = AudioSystem.getAudioInputStream(new ByteArrayInputStream(fileContent));

                } catch (UnsupportedAudioFileException e) {
                    successResponse = false;
                    e.printStackTrace();
                    return;
                }finally {
                    audioInputStream = null;
                }




                //Saving file to local dir
                fos = new FileOutputStream(fileTmp);
                fos.write(fileContent);
                fos.close();
                fos = null;


                // In cluster mode the same bytes also go to UploadCustomImage along with the raw
                // destination value, which is null when none was given.
                if (EgInstallInfo.isClusterSupported) {
                    UploadCustomImage customImageUploader = new UploadCustomImage();
                    customImageUploader.getCustomImage((String) destFile, fileContent);
                    customImageUploader = null;
                }

            }
        } catch (IOException e) {
            successResponse = false;
            e.printStackTrace();
        } catch (Exception ee) {
            successResponse = false;
            ee.printStackTrace();
        }
        finally {
            // This runs on every exit from the try, including the early returns, so once past the
            // session check the client gets success both as a boolean and as the string "true" or
            // "false".
            jObject.put("success", successResponse);
            jObject.put("successUpdate", String.valueOf(successResponse));
            response.getWriter().write(jObject.toString());
        }
    }
}
