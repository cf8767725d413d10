/*
 * Streams a number of 'x' characters given by the noofbytes parameter, in chunks of at most 8192,
 * then appends a fixed success message. It also measures the time taken, which nothing uses
 * afterwards.
 */
package com.eg;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;

public class DownLinkTestServlet extends HttpServlet {

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        doPost(request, response);
    }

    public void doPost(HttpServletRequest _request, HttpServletResponse _response)
            throws IOException, ServletException {
        try {
            long startTime = System.currentTimeMillis();

            // A missing or non-numeric parameter throws NumberFormatException, which is caught
            // below, so nothing is written.
            int noOfBytes = Integer.parseInt(_request.getParameter("noofbytes"));

            final int maxBufSize = 1024 * 8;
            int remaining = noOfBytes;
            // The first buffer is min(noOfBytes, 8192) chars. A negative count makes the array
            // allocation throw, and that is caught below; zero writes only the message.
            int bufferSize = noOfBytes < maxBufSize ? noOfBytes : maxBufSize;
            char[] buffer = new char[bufferSize];

            int position = 0;

        for (int i = 0; i < noOfBytes; i++) {
                buffer[position] = 'x';
                position++;

                // Each full buffer is written and the next one is sized to what remains. For
                // 20000, chunks of 8192 are written at 8192 and 16384, leaving 3616. For exactly
                // 8192, remaining drops to 0 and an empty buffer is left.
                if (position >= maxBufSize) {
                    PrintWriter pw = _response.getWriter();
                    pw.write(buffer);
                    pw.flush();
                    remaining = (remaining - buffer.length);
                    bufferSize = (remaining < maxBufSize ? remaining : maxBufSize);
                    buffer = new char[bufferSize];
                    position = 0;
                }
            }

            // Writes the final partial buffer, which the loop has always filled exactly because it
            // was sized to the remainder.
            if (remaining > 0) {
                PrintWriter pw = _response.getWriter();
                pw.write(buffer);
            }

            // The message follows the payload, so the body is noOfBytes characters plus the
            // message text.
            PrintWriter pw = _response.getWriter();
            pw.write("Successfully data downloaded");
            pw.flush();
            pw.close();

            long timeSpent = System.currentTimeMillis() - startTime;

            double timeSeconds = timeSpent / 1000.0;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
