/*
 * Static helpers used across the app: Base64 encoding of strings, reading text assets, saving and
 * loading line arrays in external and internal storage, grouping asset lines into fixed-size
 * blocks, connectivity checks, HTTP fetches and small UI and locale tasks. Asset lines pass
 * through GetArrayListFromAssetFile, which pads them with a marker string. SplitArrayList then
 * cuts the result into blocks, ShuffleArrayList can reorder those blocks, and IsEmptyLine
 * recognises the padding. GetPosInArray and GetUrlFromPos share keyEncode to pack a row and column
 * into one int and back. The external-storage writer and reader share fileSaveName, so one folder
 * holds one saved array.
 */
package com.weltato.viettv.other;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MyUtils {
    /**
     * Request code passed to requestPermissions; the activity's permission result callback
     * receives it back, which tells this request apart from others.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Name of the single file written and read under the external folder; both external-storage
     * methods depend on it.
     */
    static String fileSaveName = "save.txt";
    /**
     * Marker entry added to asset line lists to close a group and to pad groups to full size;
     * IsEmptyLine tests for it.
     */
    private static final String breakLineString = "-------break_line-------";
    /**
     * Multiplier that packs row i and column j into i * 1000 + j; decoding is only unambiguous
     * while every column index stays below it.
     */
    static final int keyEncode = 1000;
    /**
     * Suffix that EncryptStringNew appends and DecryptStringNew strips.
     */
    static String strKeyEncode = "haj";

    /**
     * Decodes Base64 text back to a string using the platform default charset; malformed input
     * makes Base64.decode throw, and the catch turns that into an empty string.
     */
    public static String DecryptString(String str)
    {
        try {
            final byte[] bytes = str.getBytes();
            byte[] decode = Base64.decode(bytes, Base64.DEFAULT);
            String text = new String(decode);
            return text;
        }
        catch (Exception _ex)
        {
            _ex.printStackTrace();
            return "";
        }
    }
    /**
     * Base64-encodes the string's bytes; with Base64.DEFAULT the output wraps with line breaks and
     * ends in a newline, a form DecryptString accepts. Any exception, such as one from a null
     * argument, yields an empty string.
     */
    public static String EncryptString(String str)
    {
        try {
            final byte[] bytes = str.getBytes();
            byte[] encoded = Base64.encode(bytes, Base64.DEFAULT);
            String text = new String(encoded);
            return text;
        }
        catch (Exception _ex)
        {
            _ex.printStackTrace();
            return "";
        }
    }

    /**
     * Same encoding as EncryptString, with strKeyEncode appended after the trailing newline, e.g.
     * "hi" gives "aGk=\nhaj".
     */
    public static String EncryptStringNew(String str)
    {
        try {
            final byte[] bytes = str.getBytes();
            byte[] encoded = Base64.encode(bytes, Base64.DEFAULT);
            String text = new String(encoded);
            return text + strKeyEncode;
        }
        catch (Exception _ex)
        {
            _ex.printStackTrace();
            return "";
        }
    }

    public static String DecryptStringNew(String str)
    {
        try {
            // replaceAll treats the suffix as a regular expression and removes every occurrence,
            // not only the trailing one, before the Base64 decode.
            final byte[] bytes = str.replaceAll(strKeyEncode, "").getBytes();
            byte[] decode = Base64.decode(bytes, Base64.DEFAULT);
            String text = new String(decode);
            return text;
        }
        catch (Exception _ex)
        {
            _ex.printStackTrace();
            return "";
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed, so the caller
     * owns both. Any exception stops the copy silently and leaves os with whatever was written so
     * far.
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }

    /**
     * Prefixes the content with "tag: " and forwards it to the one-argument form.
     */
    public static void LOG(String tag, String content)
    {
        LOG(tag + ": " + content);
    }

    public static void LOG(String content)
    {
        // Logging is disabled.
    }

    /**
     * Sizes the buffer from available(), fills it with one read, and decodes the bytes as UTF-8;
     * returns null if the asset cannot be opened or read.
     */
    public static String loadJSONFromAsset(AppCompatActivity appCompatActivity, String filePath)
    {
        String json = null;
        try {
            InputStream is = appCompatActivity.getAssets().open(filePath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Reads an asset line by line and returns its non-blank lines with breakLineString markers, so
     * the list divides into blocks of groupCount entries. A blank line ends a group: a marker is
     * added unless the last entry already is one, then markers pad the list to the next multiple
     * of groupCount. E.g. groupCount 3 and lines "a","b","","c" give [a, b, M, c, M, M]. A
     * groupCount of zero throws ArithmeticException from the modulo; a missing asset returns null.
     */
    public static ArrayList<String> GetArrayListFromAssetFile(AppCompatActivity appCompatActivity, String filePath, int groupCount) throws IOException {
        try {
            ArrayList<String> lstFileContent = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(appCompatActivity.getAssets().open(filePath)));

            String mLine = reader.readLine();
            while (mLine != null) {
                // Repeated blank lines add nothing after the first, because the last entry is
                // already a marker and the size is already a multiple of groupCount.
                if(mLine.trim().isEmpty())
                {
                    if(lstFileContent.size() != 0 && lstFileContent.get(lstFileContent.size() - 1) != breakLineString)
                        lstFileContent.add(breakLineString);

                    if(lstFileContent.size() % groupCount != 0)
                    {
                        int addCount = groupCount - lstFileContent.size() % groupCount;
                        for(int i=0;i<addCount;i++)
                            lstFileContent.add(breakLineString);
                    }
                }
                else
                    lstFileContent.add(mLine);//process line

                mLine = reader.readLine();
            }
            reader.close();

            // Pads the trailing group, which has no blank line after it in the file, to a full
            // block.
            if(lstFileContent.size() % groupCount != 0)
            {
                int addCount = groupCount - lstFileContent.size() % groupCount;
                for(int i=0;i<addCount;i++)
                    lstFileContent.add(breakLineString);
            }
            // An empty asset gives an empty list.
            if(!lstFileContent.isEmpty() && lstFileContent.get(lstFileContent.size() - 1) != breakLineString)
                lstFileContent.add(breakLineString);
            return lstFileContent;
        } catch (IOException ex) {
            ex.printStackTrace();
            LOG(filePath + " is not exist");
            return null;
        }
    }


    /**
     * Creates the folder under the external storage root if needed and overwrites its save file,
     * writing each entry followed by CRLF. The method is synchronized on the class, so two callers
     * never interleave writes; an IOException is only printed.
     */
    public static synchronized void writeFileOnExternalStorage(String folderName, String[] content) {
        File sd = Environment.getExternalStorageDirectory();
        String strFolder = sd.getAbsoluteFile()+ "/" + folderName;
        File dir = new File(strFolder);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            File file = new File(dir, fileSaveName);
            FileWriter fileWriter = new FileWriter(file);
            try (BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                for (int i = 0; i < content.length; i++) {
                    bufferedWriter.write(content[i] + "\r\n");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns exactly lineCount entries from the save file: extra lines are ignored and missing
     * ones become "". Returns null when the file does not exist. If reading fails midway, the
     * array comes back partly filled, with null in the unread slots.
     */
    public static String[] readFileOnExternalStorage(String folderName, int lineCount) throws IOException {
        String[] content = new String[lineCount];
        int lineReadCount = 0;

        File sd = Environment.getExternalStorageDirectory();
        String strFolder = sd.getAbsoluteFile()+ "/" + folderName;
        File dir = new File(strFolder);

        try {
            File file = new File(dir, fileSaveName);

            if(!file.exists())
                return null;

            InputStream instream = new FileInputStream(file);
            BufferedReader buffreader = new BufferedReader(new InputStreamReader(instream));
            String line = buffreader.readLine();
            while (line != null && lineReadCount < lineCount) {
                content[lineReadCount++] = line;
                line = buffreader.readLine();
            }
            if(lineReadCount<lineCount) {
                for (int i = lineReadCount; i < lineCount; i++)
                    content[i] = "";
            }
            buffreader.close();
        } catch (Exception E) {
            return content;
        }
        return content;
    }

    /**
     * Writes each entry plus CRLF to a file under the app's private files directory, overwriting
     * it. Each "/"-separated prefix of fileName is created as a folder one level at a time, e.g.
     * "a/b/c.txt" creates a, then a/b, and writes c.txt there. Failures are only printed.
     */
    public static void writeFileOnInternalStorage(Context context, String fileName, String[] content)
    {
        File dataFolder = context.getFilesDir();
        while(fileName.contains("/")) {
            int folderCut = fileName.indexOf("/");
            String currentFolderName = fileName.substring(0, folderCut);
            fileName = fileName.substring(folderCut + 1, fileName.length());

            dataFolder = new File(dataFolder, currentFolderName);
            if (!dataFolder.exists()) {
                dataFolder.mkdir();
            }
        }

        try
        {
            File file = new File(dataFolder, fileName);
            FileWriter fileWriter = new FileWriter(file);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            for (int i = 0; i < content.length; i++)
                bufferedWriter.write(content[i] + "\r\n");
            bufferedWriter.close();
            fileWriter.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same fixed-size read as readFileOnExternalStorage, but from the private files directory and
     * with lineMaxCount entries. A missing file gives null, and a read error gives a partly filled
     * array.
     */
    public static String[] readFileOnInternalStorage(Context context, String fileName,  int lineMaxCount) throws IOException
    {
        String[] content = new String[lineMaxCount];
        int lineReadCount = 0;

        File dataFolder = context.getFilesDir();
        try {
            File file = new File(dataFolder, fileName);

            if(!file.exists())
                return null;

            InputStream instream = new FileInputStream(file);
            BufferedReader buffreader = new BufferedReader(new InputStreamReader(instream));
            String line = buffreader.readLine();
            while (line != null && lineReadCount < lineMaxCount) {
                content[lineReadCount++] = line;
                line = buffreader.readLine();
            }

            if(lineReadCount<lineMaxCount) {
                for (int i = lineReadCount; i < lineMaxCount; i++)
                    content[i] = "";
            }
            buffreader.close();
        } catch (Exception e)
        {

        }

        return content;
    }

    /**
     * Logs each grouped asset entry with its index, then splits the list into blocks; a missing
     * asset stops right after logging.
     */
    public static void FileContentToLog(AppCompatActivity appCompatActivity, String filePath, int groupCount) throws IOException {
        ArrayList<String> lstFileContent = GetArrayListFromAssetFile(appCompatActivity, filePath, groupCount);
        if(lstFileContent != null) {
            for (int i = 0; i < lstFileContent.size(); i++)
                LOG(i + "", lstFileContent.get(i));
        }
        else {
           LOG("Null array");
           return;
        }
        List arrayListSplit = SplitArrayList(lstFileContent, groupCount);
        for (int i = 0; i < arrayListSplit.size(); i++) {
            for (int j = 0; j < ((List) arrayListSplit.get(i)).size(); j++) {
            }
        }
    }

    /**
     * Cuts the list into consecutive blocks of groupCount. The block count is floored, so leftover
     * items are dropped: 7 items with groupCount 3 give two blocks and item 6 is left out. Each
     * block is a new ArrayList, which ShuffleArrayList's cast relies on.
     */
    public static <T> List<List<T>> SplitArrayList(List<T> list, int groupCount)
    {
        final int listSize = list.size() / groupCount;
        List<List<T>> partitions = new ArrayList<>(listSize);
        for (int i = 0; i < listSize; i++) {
            List<T> listItem = new ArrayList<>();
            for (int j = 0; j < groupCount; j++){
                listItem.add(list.get(i * groupCount + j));
            }
            partitions.add(listItem);
        }
        return partitions;
    }
    /**
     * Shuffles the blocks in place and returns the same list; with isRandom false the list is
     * returned untouched. For each index i a target n = random(0..99) % size is drawn, and the two
     * blocks swap only if n > i, at most round times in all. E.g. size 5, i 1 and a draw of 57
     * give n 2 and a swap. Blocks must be ArrayList instances or the cast throws
     * ClassCastException.
     */
    public static<T> List<List<T>> ShuffleArrayList(List<List<T>> list, int round, boolean isRandom)
    {
        if(!isRandom)
            return list;
        else{
            for(int i=0;i<list.size();i++){
                Random rand = new Random();
                int random = rand.nextInt(100);
                int n = random%list.size();
                if(n>i){
                    if(round>0){
                        round=round-1;
                        ArrayList<T> someList = (ArrayList<T>) list.get(n);
                        list.set(n, list.get(i));
                        list.set(i, someList);
                    }
                }
            }
            return list;
        }
    }

    public static String ConvertStringToColorString(String srcString, String colorName)
    {
        // An already coloured string keeps its inner font tags, but any color='red' inside is
        // rewritten, e.g. colorName "blue" turns the inner red text blue before the outer wrap.
        if(srcString.indexOf("<font color='") != -1)
            return "<font color='" + colorName + "'>" + srcString.replace("color='red'", "color='" + colorName + "'") + "</font>";
        return "<font color='" + colorName + "'>" + srcString + "</font>";
    }

    /**
     * True for any entry containing the padding marker, including the padding added by
     * GetArrayListFromAssetFile.
     */
    public static boolean IsEmptyLine(String content)
    {
        if(content.contains(breakLineString))
            return true;
        return false;
    }

    /**
     * Returns the whole asset with '\n' after each line, including the last. If the asset cannot
     * be opened, the stream stays null, the reader constructor throws and is caught, and an empty
     * string comes back.
     */
    public static String readAssetsFile(Context context, String filePath) throws IOException {
        StringBuilder theStringBuilder = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader buffreader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = context.getResources().getAssets()
                    .open(filePath, Context.MODE_WORLD_READABLE);
        } catch (Exception e1) {
            e1.getMessage();
        }
        try {
            buffreader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(buffreader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                theStringBuilder.append(line).append('\n');
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if(buffreader != null) buffreader.close();
                if(inputStream != null) inputStream.close();
                if(bufferedReader != null) bufferedReader.close();
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
        return theStringBuilder.toString();
    }

    /**
     * Returns a value in [min, max] inclusive, e.g. min 2 and max 5 call nextInt(4) and add 2,
     * giving 2 to 5. A max below min makes the bound non-positive, and nextInt throws
     * IllegalArgumentException.
     */
    public static int randInt(int min, int max) {

        Random rand = new Random();

        // nextInt is normally exclusive of the top value, so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    /**
     * Sets the JVM default locale and pushes a configuration with that locale into the context's
     * resources, so resources loaded afterwards use the matching localized versions.
     */
    public static void SetLanguage(Context _cont, String lang)
    {
        MyUtils.LOG("----------SetLanguage " + lang);
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        _cont.getResources().updateConfiguration(config, _cont.getResources().getDisplayMetrics());
    }

    /**
     * Searches row by row and returns the first match packed as i * keyEncode + j, e.g. row 2
     * column 15 gives 2015; a null findString or no match gives -1.
     */
    public static int GetPosInArray(String findString, String[][] resultArray)
    {
        for(int i=0;i<resultArray.length;i++)
            for(int j=0; j<resultArray[i].length;j++)
            {
                if(!(findString == null) && findString.equals(resultArray[i][j]))
                    return (i* keyEncode + j);
            }
        return -1;
    }

    /**
     * Unpacks a value from GetPosInArray, e.g. 2015 gives row 2 column 15. For -1, integer
     * division yields row 0 and remainder -1, so the column test returns null.
     */
    public static String GetUrlFromPos(int pos, String[][] resultArray)
    {
        int i = pos / keyEncode, j = pos % keyEncode;

        if(i!=-1 && j!=-1) return resultArray[i][j];
        else return null;
    }

    /**
     * Row of the first cell equal to findString, scanning row by row. Each cell is dereferenced,
     * so a null cell reached before a match throws NullPointerException. Returns -1 when nothing
     * matches.
     */
    public static int GetRowID(String findString, String[][] resultArray)
    {
        for(int i=0;i<resultArray.length;i++)
            for(int j=0; j<resultArray[i].length;j++)
            {
                if(resultArray[i][j].equals(findString))
                    return i;
            }
        return -1;
    }

    /**
     * Column of the first match, in the same row-by-row order as GetRowID, so both refer to the
     * same cell; -1 when nothing matches.
     */
    public static int GetColumnID(String findString, String[][] resultArray)
    {
        for(int i=0;i<resultArray.length;i++)
            for(int j=0; j<resultArray[i].length;j++)
            {
                if(resultArray[i][j].equals(findString))
                    return j;
            }
        return -1;
    }

    /**
     * Does not parse the text: any non-null, non-empty string passes unless it contains an HTML
     * doctype or an <html> tag, in any letter case.
     */
    public static boolean IsValidJson(String json) {
        boolean bIsValid = false;
        if (null != json && !"".equals(json) && json.toLowerCase().indexOf("<!doctype html") < 0 && json.toLowerCase().indexOf("<html>") < 0) {
            bIsValid = true;
        }

        LOG("\n IsValidJson ======== json:" + json + " IsValidJson: " + bIsValid);
        return bIsValid;
    }

    /**
     * Requests write access only when it is not yet granted; the answer arrives asynchronously in
     * the activity's permission result callback with REQUEST_EXTERNAL_STORAGE.
     */
    public static void verifyStoragePermissions(AppCompatActivity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * True when the mobile or Wi-Fi network is connected or connecting; every other combination,
     * including both unknown, returns false.
     */
    public static boolean IsAndroidConnected(Context _context) {
        boolean isConnected = false;
        ConnectivityManager conMgr = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connecting counts as connected. A device without one of these networks (a Wi-Fi-only
        // tablet) has no info for it.
        NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.UNKNOWN;
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.UNKNOWN;
        if ((mobile == NetworkInfo.State.CONNECTED
                || mobile == NetworkInfo.State.CONNECTING
                || wifi == NetworkInfo.State.CONNECTING
                || wifi == NetworkInfo.State.CONNECTED)) {
            isConnected = true;
        } else if (mobile == NetworkInfo.State.DISCONNECTED
                || wifi == NetworkInfo.State.DISCONNECTED) {
            isConnected = false;
        }

        return isConnected;
    }

    /**
     * Scans every network and returns true only for one in state CONNECTED; unlike
     * IsAndroidConnected, CONNECTING does not count.
     */
    public static boolean isConnectingToInternet(Context _context){
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
        }
        return false;
    }

    /**
     * Builds a new client per call and runs the request synchronously, so it blocks and must run
     * off the main thread. The body text is returned whatever the status code; any exception gives
     * null.
     */
    public static String getContentFromWebUseOkhttp(String URL)
    {
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request.Builder builder = new Request.Builder();
        builder.url(URL);
        Request request = builder.build();
        String result = null;
        try {
            result = client.newCall(request).execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Fetches the page with a desktop User-Agent and joins its lines. Results differ by cause: a
     * status other than 200, or any line containing an HTML doctype, gives null; an exception such
     * as a network failure gives ""; success gives the joined text.
     */
    public static String getContentFromWeb(String URL)
    {
        String xml = "";
        HttpURLConnection connection;

        try
        {
            URL url= new URL(URL);
            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");
            if(connection.getResponseCode() != 200){
                connection.disconnect();
                return null;
            }

            //Nếu xảy ra ngoại lệ nghĩa là bị kj mạng thì không else nữa
            BufferedReader buffreader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));
            String line = buffreader.readLine();
            MyUtils.LOG("=========== linea " + line);
            while (line != null ) {
                if(line.toLowerCase().indexOf("<!doctype html") >= 0){
                    buffreader.close();
                    connection.disconnect();
                    return null;
                }
                // Line breaks are dropped here, so "a" then "b" become "ab".
                xml += line;
                line = buffreader.readLine();
            }
            buffreader.close();

        }
        catch(Exception ex)
        {
            return "";
        }
        try{
            connection.disconnect();
        }
        catch (Exception ex2)
        {

        }

        return xml;
    }

    /**
     * Shows the text in a toast with the short display duration.
     */
    public static void ShowToast(Context context, CharSequence display)
    {
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, display, duration);
        toast.show();
    }

    /**
     * Ends the whole process with exit status 0 through System.exit.
     */
    public void DestroyApp()
    {
        System.exit(0);
        System.gc();

    }
}
