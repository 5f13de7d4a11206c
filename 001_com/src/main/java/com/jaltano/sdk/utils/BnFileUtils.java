/*
 * Static helpers for files and storage paths: writing strings to files, reading a file back as
 * JSON text, checking extensions and JSON shape, and clearing a directory. All methods except
 * getSDCardPath catch their exceptions and report failure as false or an empty string instead of
 * throwing.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.os.Environment;

import com.jaltano.sdk.statistics.BnLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public class BnFileUtils {

    /**
     * Replaces the file's contents rather than appending. Returns true only when both the write
     * and the flush succeed.
     */
    public static boolean writerFile(File file, String content){
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(content);
            writer.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares the text after the last dot, with case mattering. Example: "pic.PNG" with "png"
     * gives false. A name with no dot is compared whole, so "png" matches "png".
     */
    public static boolean judgeFormat(String name, String format){

        try{
            if(StringUtils.isEmpty(name)){
                return false;
            }
            String[] split = name.split("\\.");
            if(split.length > 0 && format.equals(split[split.length - 1])){
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns "" instead of throwing if the directory lookup fails.
     */
    public static String getInsideFilePath(Context context){
        try{
            return context.getFilesDir().getPath();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    public static String getOutsideFilePath(Context context ,String dircode){
        try{
            // getExternalFilesDir can return null when external storage is unavailable. That case
            // ends in the catch and returns "".
            return context.getExternalFilesDir(dircode).getPath();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    public static String getSDCardPath(String dirCode){
        // Built from the shared external storage root, not from the app-specific directory used
        // above.
        return Environment.getExternalStorageDirectory() + "/" + dirCode;
    }

    /**
     * Deletes only the directory's direct children, and the results of delete are ignored. A
     * subdirectory that still holds files is not removed, because File.delete fails on it.
     */
    public static void deleteFiles(String path){

        try{
            File file = new File(path);
            File[] fileList = file.listFiles();

            if(fileList.length > 0){
                for(int i = 0; i < fileList.length; i++){
                    fileList[i].delete();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined without separators before the check, because whitespace between JSON tokens
     * is not needed. Returns "" when the file is missing or unreadable, or when its content is
     * neither a JSON object nor a JSON array.
     */
    public static String getJsonFormFile(String path,String fileName){
        try {
            StringBuffer sb = new StringBuffer();

            File file = new File(path,fileName);
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;

                while((line = reader.readLine()) != null){
                    sb.append(line);
                }
            }

            BnLog.easyLog("File-JSON", "path：" + path + "   data:" +sb.toString());

            if(isJsonObject(sb.toString()) || isJsonArray((sb.toString()))){
                return sb.toString();
            }
        }catch (Exception e){
            BnLog.easyLog("File-JSON", "get json form file error" + e.toString());
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Creates any missing directories in path, then replaces fileName inside it. Returns true only
     * when no exception occurs.
     */
    public static boolean saveJsonToFile(String path, String fileName, String content) {

        try {
            File file = new File(path);
            if(!file.exists()){
                file.mkdirs();
            }

            try (FileWriter fileWriter = new FileWriter(path+"/"+fileName)) {
                fileWriter.flush();
                fileWriter.write(content);
            }

            return true;
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Checks by trying to parse with org.json. Only a top-level object passes, so an array string
     * returns false here.
     */
    public static boolean isJsonObject(String json){
        if(StringUtils.isEmpty(json)){
            return false;
        }
        try {
            new JSONObject(json);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Same check for a top-level array.
     */
    public static boolean isJsonArray(String json){
        if(StringUtils.isEmpty(json)){
            return false;
        }

        if(StringUtils.isEmpty(json)){
            return false;
        }
        try {
            new JSONArray(json);
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
