/*
 * Downloads a URL through ApiService.fetchUrl, writes the whole body to the given path and emits
 * the File. If nothing usable was written, it emits an HttpException with code 256 instead.
 */
package app.api;

import com.zallarix.huazhi.api.response.HttpException;

import io.reactivex.Flowable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

public class FileRepository extends ApiRepository {

    public FileRepository(ApiService service) {
        super(service);
    }

    public Flowable<File> downloadFile(final String url, final String path) {
        return getService()
                .fetchUrl(url)
                .flatMap(response -> saveResponseFile(path, response));
    }

    private Publisher saveResponseFile(String path, ResponseBody response) throws Exception {
        File file = writeToFile(response, path);
        // A null file stands for an empty body and for any write failure, so both surface as this
        // same code-256 error.
        if (file == null || file.length() == 0) {
            return Flowable.error(new HttpException("文件不存在或文件大小为0", 256));
        } else {
            return Flowable.just(file);
        }
    }

    /**
     * Reads the entire body into memory before writing, even though fetchUrl is streamed. Returns
     * null for an empty body or any exception. The output stream is closed in finally on every
     * path.
     */
    private File writeToFile(ResponseBody value, String path) {
        byte[] bytes = null;
        OutputStream stream = null;
        try {
            bytes = value.bytes();
            if (bytes.length == 0) {
                return null;
            }
            File file = new File(path);
            stream = new BufferedOutputStream(new FileOutputStream(file));
            stream.write(bytes);
            stream.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
