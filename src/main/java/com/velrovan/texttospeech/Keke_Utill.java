/*
 * Holds four static string lists for file dates, sizes, names and paths, which any class can reach
 * without an instance.
 */
package com.velrovan.texttospeech;

import java.util.ArrayList;

public class Keke_Utill {
    public static final ArrayList<String> file_date = new ArrayList<>();
    public static final ArrayList<String> file_size = new ArrayList<>();
    public static final ArrayList<String> file_name = new ArrayList<>();
    public static final ArrayList<String> file_path=new ArrayList<>();
}
