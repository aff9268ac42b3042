/*
 * Compile-time constants for the server base address and the data download key.
 */
package com.valdenia.election;

public class Config {

     public static final String SERVER_URL = "http://cpanel.votersoft.example";

    public static final String DataDownloadKey  ="YOUR_DATA_DOWNLOAD_KEY";
}
