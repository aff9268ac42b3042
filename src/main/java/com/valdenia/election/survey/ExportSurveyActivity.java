/*
 * Exports surveyed voter records from the local SQLite database into a zip of Excel workbooks on
 * external storage, then lets the user share that zip with WhatsApp or upload it to the survey
 * server. onCreate builds an OR filter of "touched" voter columns and reads the device and user
 * identifiers. backupData finalises the filter and starts ExportTask, which writes the zip and
 * stores its path in exportPath. The send and share handlers read that path, so an export has to
 * finish before they have a file to work with. The background tasks and the activity share
 * exportPath, whereQuery, the cursor field and the progress dialog.
 */
package com.valdenia.election.survey;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.AssemblyPartBean;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.json.JSONObject;

/**
 * The lint suppression covers the SimpleDateFormat used for the backup copy's timestamp, which is
 * built with the device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class ExportSurveyActivity extends BaseActivity {

    /**
     * The filter actually used by the export queries. backupData rebuilds it from baseQuery on
     * every tap, so repeated exports never stack extra clauses.
     */
    String whereQuery;
    /**
     * The bare OR list built once in onCreate, kept without parentheses or the family clause.
     */
    String baseQuery;
    Button posttoserver;
    Boolean isInternetPresent = false;
    /**
     * Together with username, these form the zip name appsId_Imei_username.
     */
    String appsId,Imei;
    String username;

    /**
     * A single cursor shared by every query in ExportTask. Each query closes the previous one
     * before the field is reassigned.
     */
    public Cursor cur;
    /**
     * The next row index in the current part's voters sheet. It is reset to 1 for each workbook.
     */
    public int rownum;
    protected static AssemblyPartBean assemblyParts;

    int serverResponseCode = 0;
    /**
     * Stays null until ExportTask has run in this activity instance. It is assigned on the
     * background thread and read later by the share and upload handlers.
     */
    private String exportPath;
    private LinearLayout llFamilyExportOptions;
    private RadioButton rdbModifiedFamilies, rdbAllFamilies;
    /**
     * Comes from the "exportForUpdate" intent extra. When set, all families are preselected, a
     * timestamped copy of the zip is kept, and a result is returned to the caller.
     */
    private boolean exportForUpdate;

    /**
     * The 42 voter columns exported per part, in sheet column order. A column name here that is
     * missing from the voters table makes that part's query fail, which aborts the whole export.
     */
    String columnsString = "id,assembly_no,part_no,srno,e_last_name,e_first_name,e_middle_name,full_name,vcardid,e_village,mobile_no1," +
            "mobile_no2,emailid,color,dead,addresschange,l_newaddress,e_newaddress,society,flat_no,demands,dob,important" +
            ",extra_info1,extra_check1,extra_info2,extra_check2,l_cast_name,e_cast_name,l_profession_name,e_profession_name,voted" +
            ",karyakarta1,extra_info3,extra_info4,extra_info5,last_modified_by,bluetooth_print_location,bluetooth_printed,familyid,family_changed,bluetooth_printed_by";


    /**
     * Used for both export and upload results, so the fixed title appears in both cases and the
     * message carries the actual outcome. The OK button only cancels the dialog.
     */
    private void setAlert(String path) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exported Successfully !!");
        builder.setMessage(path);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });

        builder.setIcon(R.drawable.ic_launcher);

        builder.show();
    }

    /**
     * The button handler that starts an export. It wraps the OR filter in parentheses and, when
     * "all families" is chosen, widens it to every voter with a nonzero familyid.
     */
    public void backupData(View v) {
        // The parentheses matter because ExportTask appends "and assembly_no=... and part_no=..."
        // to this string. Without them, the AND would bind only to the last OR term. Example: " (
        // mobile_no1!='' or ... voted='Yes'  or familyid!=0 )".
        whereQuery = " ("+baseQuery;
        if (rdbAllFamilies.isChecked()) {
            whereQuery += " or familyid!=0 ";
        }
        whereQuery+=")";
        new ExportTask().execute("");
    }

    public void closeApp(View v) {
        finish();
    }

    /**
     * Shares the exported zip directly with the WhatsApp package, but only when the survey module
     * is active.
     */
    public void sendtowhatsapp(View view) {

        if (BaseActivity.appInfo.isSurvey()) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Survey File");
                shareIntent.putExtra("jid", "@s.whatsapp.net");
                shareIntent.setPackage("com.whatsapp");
                // The authority getPackageName()+".fileprovider" must match a FileProvider
                // declared for this app, or getUriForFile throws. If no export has run, exportPath
                // is null, the File constructor throws, and the catch turns that into a toast.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(exportPath)));
                shareIntent.setType("application/zip");
                // Lets the receiving app read the content URI without storage permissions of its
                // own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // resolveActivity returns null when no installed activity handles the intent, for
                // example when the WhatsApp package is not present.
                if (shareIntent.resolveActivity(getPackageManager()) == null) {
                    Toast.makeText(getApplicationContext(), "Error/n" + this.e.toString(), Toast.LENGTH_SHORT).show();
                    return; // Handle error
                }
                startActivity(shareIntent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else
            Toast.makeText(getApplicationContext(),
                    "Module Not Activated", Toast.LENGTH_LONG).show();

    }


    /**
     * Uploads a finished zip to the survey server in the background and reports the server's
     * message to the user. It takes the path at construction, so it sends whatever file exists
     * there at that moment.
     */
    public class SendSurveyTask extends AsyncTask<String, Integer, String> {
        private String zipPath;

        public SendSurveyTask(String zipPath) {
            this.zipPath=zipPath;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Sending..");
                    progressDialog.show();
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... arg0) {
            try {
                HttpClient client = new DefaultHttpClient();
                // The endpoint is the configured survey server base URL plus a fixed path.
                HttpPost post = new HttpPost(appInfo.getSurveyServerUrl() + "/Survey/UploadSurveyFile");

                File file = new File(zipPath);

                // A multipart form carrying the zip under "uploaded" and the app id as a plain
                // text part.
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                FileBody inputStreamBody = new FileBody(file);
                entity.addPart("uploaded", inputStreamBody);
                entity.addPart("app_id",new StringBody(appInfo.getAppId()));
                entity.addPart("key",new StringBody("YOUR_UPLOAD_KEY"));

                post.setEntity(entity);
                HttpResponse response = client.execute(post);

                // Reads the whole response body as UTF-8 into one string. Line breaks are dropped,
                // which is harmless for JSON.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                String line = "";
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                // The body must be a JSON object with a "Message" field. A non-JSON body, a
                // missing field or a network error all fall through to the generic failure text.
                JSONObject result = new JSONObject(builder.toString());
                return result.get("Message").toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "Something Went wrong";
            }

        }

        /**
         * Runs on the UI thread. It shows the returned text twice, as a toast and as the alert
         * body.
         */
        @Override
        protected void onPostExecute(String serverResponse) {
            Toast.makeText(ExportSurveyActivity.this, serverResponse, Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
            setAlert(serverResponse);
        }
    }


    /**
     * Builds the export zip on a background thread. The first entry is app_info.xls, holding
     * settings, application info, selected parts and new voters. It is followed by one
     * assemblyNo_partNo.xls entry for each part that has matching voters. It returns the zip path
     * on success, or null if any step outside the app_info write throws.
     */
    private class ExportTask extends AsyncTask<String, String, String> {
        private File file;
        private String bname;

        @Override
        protected String doInBackground(String... params) {
            ZipOutputStream zipOutputStream = null;
            try {
                // The result of mkdirs is ignored. If the directory cannot be created, the
                // FileOutputStream below throws and the export returns null.
                new File(Environment.getExternalStorageDirectory()+"/election"+"/export").mkdirs();
                DBConnection db = new DBConnection(getApplicationContext());
                SQLiteDatabase dbs = db.openDataBase();
                // Example: appsId "7", Imei "abc" and username "u1" give bname "7_abc_u1". Empty
                // preference values leave empty segments, as in "7__".
                bname = appsId + "_" + Imei + "_" + username;
                exportPath=Environment.getExternalStorageDirectory()
                        +"/election"+"/export/Survey_"
                        + bname +
                        ".zip";
                FileOutputStream outputStream =new FileOutputStream(exportPath);
                zipOutputStream = new ZipOutputStream(outputStream);

                // One workbook in memory holds four sheets: ExportSetting, applicationinfo,
                // assembly_parts and new_voters.
                HSSFWorkbook settingWorkBook = new HSSFWorkbook();
                CellStyle style = settingWorkBook.createCellStyle();
                style.setFillForegroundColor((short) 50);
                style.setFillPattern(CellStyle.SOLID_FOREGROUND);

                /*Creating Settings Header*/
                Sheet worksheetSettingsHeader = settingWorkBook.createSheet("ExportSetting");
                // Row 0 has 27 header names. Row 1 below has 26 values, so the final "sa" header
                // column has no value beneath it.
                String[] SettingHeaders = {"mobile_no1", "mobile_no2", "color",
                        "dead", "addresschange", "societyflat", "demands",
                        "dob", "important", "cast", "profession",
                        "extra_info1", "extra_check1", "extra_info2", "extra_check2",
                        "emailid", "voted", "karyakarta1", "new_voters", "extra_info3",

                        "extra_info4", "extra_info5", "karyakarta2", "party_name", "familyid","allfamilyid",

                        "sa"};
                Row wsHeaderRow = worksheetSettingsHeader.createRow(0);
                for (int i = 0; i < SettingHeaders.length; i++) {
                    Cell cell = wsHeaderRow.createCell(i);
                    cell.setCellValue(SettingHeaders[i]);
                }

                /* Creating Export Settings */
                Row wsrow = worksheetSettingsHeader.createRow(1);
                int k = 0;
                // Values line up by position with SettingHeaders. Index 25, the allfamilyid
                // column, is "True" only when the all-families option is checked at the moment the
                // export runs.
                String[] set = {"True", "True", "True",
                        "True", "True", "True","True",
                        "True", "True", "True", "True",
                        "True", "True", "True", "True",
                        "True", "True", "False", "True", "True",

                        "True", "True", "False", "False", "True",rdbAllFamilies.isChecked()?"True":"False"};
                for (int j = 0; j < set.length; j++) {
                    Cell cell = wsrow.createCell(k++);
                    cell.setCellValue(set[j]);
                }
                /* Application info sheet */
                Sheet worksheetInfo = settingWorkBook.createSheet("applicationinfo");
                // The header row gets an extra empty cell after the five names. The value row
                // holds the five values, then "sa", then an empty cell.
                String[] infoHeaders = {"app_id", "election_id",
                        "electiontype", "prabhagno", "key_desktop"};
                wsHeaderRow = worksheetInfo.createRow(0);
                for (int i = 0; i < infoHeaders.length; i++) {
                    Cell cell = wsHeaderRow.createCell(i);
                    cell.setCellValue(infoHeaders[i]);
                }
                Cell sac = wsHeaderRow.createCell(infoHeaders.length);
                sac.setCellValue("");
                Row wsInfoRow = worksheetInfo.createRow(1);
                k = 0;
                String[] info = {
                        appInfo.getAppId(),
                        appInfo.getElectionid() + "",
                        appInfo.getElectiontype() + "",
                        appInfo.getPrabhagno(),
                        appInfo.getActivationKeyDesktop(),
                        "sa"};
                for (int j = 0; j < info.length; j++) {
                    Cell cell = wsInfoRow.createCell(k++);
                    cell.setCellValue(info[j]);
                }
                Cell infoAccessControlCell = wsInfoRow
                        .createCell(info.length);
                infoAccessControlCell.setCellValue("");


                /* Put the AssemblyPart Info at 3rd Sheet*/

                Sheet assemblysheet = settingWorkBook.createSheet("assembly_parts");
                // Only parts flagged selected=1 are listed. Every column is written as a string.
                String subquery = "select assembly_no,part_no,dataversion,idversion"
                        + " from assembly_parts where selected=1";

                cur = dbs.rawQuery(subquery, null);
                String[] colname = cur.getColumnNames();
                Row assemblypartRow = assemblysheet.createRow(0);
                for (int i = 0; i < colname.length; i++) {
                    Cell cell = assemblypartRow.createCell(i);
                    cell.setCellValue(colname[i]);
                }
                Cell assemblyPart = assemblypartRow.createCell(colname.length);
                assemblyPart.setCellValue("sa");
                // Each data row gets one empty trailing cell under the "sa" header column.
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        int rowNo = 1;
                        do {
                            Row assemblypartValue = assemblysheet.createRow(rowNo);
                            k = 0;
                            for (int i = 0; i < colname.length; i++) {
                                int index = cur.getColumnIndex(colname[i]);
                                Cell cell = assemblypartValue.createCell(k++);
                                cell.setCellValue(cur.getString(index));

                            }
                            Cell assemblypartAccessControlCell = assemblypartValue
                                    .createCell(colname.length);
                            assemblypartAccessControlCell.setCellValue("");
                            rowNo++;

                        } while (cur.moveToNext());
                    }
                }

                /* Put the New Voter Info at 4th Sheet*/
                Sheet worksheetAddNew = settingWorkBook.createSheet("new_voters");

                // The assembly_parts cursor is closed before the field is reused, so only one
                // cursor is open at a time.
                String qq = "SELECT * FROM new_voters";
                cur.close();
                cur = dbs.rawQuery(qq, null);
                String[] colnames = cur.getColumnNames();

                wsHeaderRow = worksheetAddNew.createRow(0);
                for (int i = 0; i < colnames.length; i++) {
                    Cell cell = wsHeaderRow.createCell(i);
                    cell.setCellValue(colnames[i]);
                }
                // Unlike the voter sheets, this sheet gets its header even when new_voters is
                // empty, because the header is written before the rows are checked.
                Cell acc = wsHeaderRow.createCell(colnames.length);
                acc.setCellValue("sa");
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        int rowNo = 1;
                        do {
                            Row wsValuerow = worksheetAddNew.createRow(rowNo);
                            k = 0;
                            for (int i = 0; i < colnames.length; i++) {
                                int index = cur.getColumnIndex(colnames[i]);
                                Cell cell = wsValuerow.createCell(k);
                                cell.setCellValue(cur.getString(index));
                                k++;
                            }
                            Cell accessControlCell12 = wsValuerow
                                    .createCell(colnames.length);
                            accessControlCell12.setCellValue("");
                            rowNo++;

                        } while (cur.moveToNext());
                    }
                }
                // The label appears in the progress dialog while the workbook is serialised.
                publishProgress("Writing");

                ByteArrayOutputStream appInfoByteArrayOutputStream=new ByteArrayOutputStream();
                try {

                    // The workbook is serialised to memory first, so its bytes can be written into
                    // the zip entry in one go.
                    settingWorkBook.write(appInfoByteArrayOutputStream);
                    Log.w("FileUtils", "Writing file" + file);
                    zipOutputStream.putNextEntry(new ZipEntry("app_info.xls"));

                    // Each workbook entry's content is 1030 zero bytes followed by the workbook
                    // bytes, so anything reading these entries has to skip that prefix. The
                    // per-part entries below use the same layout.
                    byte data[] = new byte[1030];
                    zipOutputStream.write(data);
                    zipOutputStream.write(appInfoByteArrayOutputStream.toByteArray());
                    zipOutputStream.closeEntry();
                } catch (IOException e) {
                    Log.w("FileUtils", "Error writing " + file, e);
                } catch (Exception e) {
                    Log.w("FileUtils", "Failed to save file", e);
                }
                cur.close();

                ArrayList<AssemblyPartBean> assemblyPartList = new ArrayList<AssemblyPartBean>();
                // Collects every distinct (assembly, part) pair that has at least one voter
                // matching the filter. Each pair becomes one workbook.
                String sql = "select distinct assembly_no,part_no from voters "
                        + "where " + whereQuery;
                cur = dbs.rawQuery(sql, null);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {

                            AssemblyPartBean assemblyparts = new AssemblyPartBean();
                            assemblyparts.setAssemblyno(cur.getInt(cur
                                    .getColumnIndex("assembly_no")));
                            assemblyparts.setPartno(cur.getInt(cur
                                    .getColumnIndex("part_no")));
                            assemblyPartList.add(assemblyparts);
                        } while (cur
                                .moveToNext());
                    }
                }
                cur.close();

                for (int i = 0; i < assemblyPartList.size(); i++) {

                    // Shows the part number being exported, for example "Exporting - (45)  ".
                    publishProgress(assemblyPartList.get(i).getPartno()+"");

                    HSSFWorkbook workbook = new HSSFWorkbook();
                    Sheet worksheet = workbook.createSheet("voters");
                    String classname = "voters";

                    // The full per-part query is "select <42 columns> from voters where (
                    // ...filter... ) and assembly_no='A' and part_no='P'". SQLite compares the
                    // quoted numbers against the stored values.
                    String qry = "select " + columnsString + " from " + classname + " where ";
                    qry += whereQuery + " and assembly_no='"+assemblyPartList.get(i).getAssemblyno()+
                            "' and part_no='"+assemblyPartList.get(i).getPartno()+"'";


                    cur = dbs.rawQuery(qry, null);
                    System.out.println("Exporting - " + assemblyPartList.get(i).getPartno());

                    if (cur != null) {
                        // A part whose query returns no rows gets no header and no zip entry.
                        // Because the parts list comes from the same filter, this normally happens
                        // only if the data changes in between.
                        if (cur.moveToFirst()) {
                            colnames = cur.getColumnNames();
                            Row wsheaderRow = worksheet.createRow(0);
                            for (k = 0; k < colnames.length; k++) {
                                Cell cell = wsheaderRow.createCell(k);
                                cell.setCellValue(colnames[k]);
                            }
                            Cell accessControlCell = wsheaderRow
                                    .createCell(colnames.length);
                            accessControlCell.setCellValue("");

                            rownum = 1;

                                    do {
                                        Row wsrow1 = worksheet.createRow(rownum++);
                                        for (k = 0; k < colnames.length; k++) {

                                            int ind = cur.getColumnIndex(colnames[k]);
                                            Cell cell = wsrow1.createCell(k);

                                            // SQL NULLs become empty cells, so every row has the
                                            // same 43 cells: 42 columns plus the trailing empty
                                            // one.
                                            if (cur.getString(ind) == null) {
                                                cell.setCellValue("");
                                            } else {
                                                cell.setCellValue(cur.getString(ind));
                                            }
                                        }
                                        Cell AccessControlCell = wsrow1
                                                .createCell(colnames.length);
                                        AccessControlCell.setCellValue("");
                                    } while (cur.moveToNext());



                            ByteArrayOutputStream moduleSheetOp=new ByteArrayOutputStream();
                            workbook.write(moduleSheetOp);
                            // The entry name is assembly_part.xls. For example, assembly 12 and
                            // part 45 give "12_45.xls".
                            zipOutputStream.putNextEntry(
                                    new ZipEntry(
                                            assemblyPartList.get(i).getAssemblyno()+"_"
                                                    +assemblyPartList.get(i).getPartno()
                                                    +".xls"));
                            byte data[] = new byte[1030];
                            zipOutputStream.write(data);
                            zipOutputStream.write(moduleSheetOp.toByteArray());
                            zipOutputStream.closeEntry();
                        }
                    }
                    cur.close();
                }

                // Closing the ZipOutputStream writes the zip's central directory. Without it, the
                // file is not a readable archive.
                zipOutputStream.close();

            } catch (Exception e) {
                e.printStackTrace();
                if (zipOutputStream != null) {
                    try {
                        zipOutputStream.close();
                    } catch (IOException closing) {
                        closing.printStackTrace();
                    }
                }
                return null;
            }

            try {
                // Only when started for an update: after the zip is built, a copy is kept next to
                // it. The copy is named with the member name and a timestamp such as
                // Mon_05_02_2024_03_15_PM.
                if (exportForUpdate) {
                    // E, a and the month and day names follow the device's default locale, so the
                    // backup file names vary with the language setting.
                    Format dateFormat = new SimpleDateFormat("E_dd_MM_yyyy_hh_mm_a");
                    Calendar cal = Calendar.getInstance();
                    // The backup sits in the same export directory, named member name +
                    // "_Survey_Before_Update_" + timestamp, with no file extension. A failure here
                    // is only logged and does not fail the export.
                    String backupOrginalFile = new File(exportPath)
                            .getParent()
                            + "/"
                            + appInfo.getMember1name()
                            + "_Survey_Before_Update_"
                            + dateFormat.format(cal.getTime());

                    copyFile(exportPath, new File(backupOrginalFile));
                }
            }catch (Exception e){e.printStackTrace();}


            // A failed export returned no path above.
            return exportPath;
        }

        /**
         * Copies the file byte for byte through a 100 KB buffer. Any error is printed and
         * swallowed, so the caller cannot tell whether the copy succeeded.
         */
        public void copyFile(String inputFile, File output) {

            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;

            try {

                inputStream = new FileInputStream(inputFile);

                try {
                    fileOutputStream = new FileOutputStream(output);
                    byte[] buffer = new byte[1024 * 100];
                    int read;
                    // read returns -1 at end of file. The loop also stops on 0, which a blocking
                    // FileInputStream only returns for a zero-length buffer.
                    while ((read = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                inputStream.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Receives the strings passed to publishProgress, either "Writing" or a part number, and
         * shows them in the dialog.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            progressDialog.setMessage(
                    "Exporting - "+"("+values[0]+")  "
            );
        }

        @Override
        protected void onPreExecute() {
            // A missing or read-only storage state is only logged, and the export still runs. The
            // file write then fails and yields the failure toast.
            if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
                Log.e("", "Storage not available or read only");
            }
            progressDialog.setMessage("Exporting..");
            progressDialog.show();
        }

        /**
         * A null response means the zip could not be built. Success enables the upload button and
         * shows the zip path.
         */
        @Override
        protected void onPostExecute(String response) {
            if (response == null) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Export Failed! Please Retry", Toast.LENGTH_LONG).show();
                return;
            }
        	exported = true;
            progressDialog.dismiss();
            posttoserver.setEnabled(true);
            setAlert("Location :" +" "+response);
            // Only in update mode does the caller receive result code 1 with "exported"=true.
            // Otherwise no result is set here.
            if (exportForUpdate) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("exported", true);
                setResult(1,returnIntent);
            }

        }
    }

    protected void onProgressUpdate(String... progress) {

        progressDialog.setMessage("Exporting " + progress[0]);

    }


    boolean exported;
    private ProgressDialog progressDialog;

    /**
     * Wires up the views and progress dialog, loads the application info and identifiers, and
     * builds the default "modified voter" filter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_export);
        setTypeFace();
        setActionBarTitle("Export Survey",R.layout.titleview);
        // Replaces the application info shared through BaseActivity. Later reads of appInfo,
        // including those in the background tasks, see this object.
        appInfo = new VoterDao(getApplicationContext()).getApplicationInformation();
        appsId=appInfo.getAppId();
        posttoserver = (Button) findViewById(R.id.posttoserver);
        llFamilyExportOptions = (LinearLayout) findViewById(R.id.llFamilyExportOptions);
        rdbAllFamilies = (RadioButton) findViewById(R.id.rdbAllFamilies);
        rdbModifiedFamilies = (RadioButton) findViewById(R.id.rdbModifiedFamilies);
        exportForUpdate = getIntent().getBooleanExtra("exportForUpdate", false);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Exporting...");
        progressDialog.setIndeterminate(true);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // A missing userName or imei preference becomes "", which still produces a zip name, with
        // empty segments.
        SharedPreferences sharedpreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
          username=sharedpreferences.getString("userName","");
        Imei= sharedpreferences.getString("imei","");

        // Uploading stays disabled until an export in this activity instance succeeds, so
        // posttoserver always has a non-null exportPath.
        posttoserver.setEnabled(false);
        // A voter is exported when any survey field is filled in, colour is not white, it was
        // Bluetooth-printed, its family changed, or it has voted. In SQL, NULL != '' is not true,
        // so a NULL column never satisfies its own term.
        whereQuery = "  mobile_no1!=''" + " or";
        whereQuery += " mobile_no2!=''" + " or";
        whereQuery += " emailid!=''" + " or";
        whereQuery += " color!='white'" + " or";
        whereQuery += " dead!=''" + " or";
        whereQuery += " l_newaddress!='' or e_newaddress!=''" + " or";
        whereQuery += " society!=''" + " or";
        whereQuery += " flat_no!=''" + " or";
        whereQuery += " demands!=''" + " or";
        whereQuery += " dob!=''" + " or";
        whereQuery += " important!=''" + " or";
        whereQuery += " extra_info1!=''" + " or";
        whereQuery += " extra_info2!=''" + " or";
        whereQuery += " extra_info3!=''" + " or";
        whereQuery += " extra_info4!=''" + " or";
        whereQuery += " extra_info5!=''" + " or";
        whereQuery += " bluetooth_printed==1" + " or";

        whereQuery += " family_changed==1" + " or";
        whereQuery += " extra_check1!=''" + " or";
        whereQuery += " extra_check2!=''" + " or";
        whereQuery += " l_cast_name!=''"
                + " or e_cast_name!=''" + " or";
        whereQuery += " l_profession_name!=''" + " or e_profession_name!=''"
                + " or";
        whereQuery += " voted='Yes' ";
        // Keeps the unwrapped list so backupData can rebuild the final filter from scratch each
        // time.
        baseQuery = whereQuery;
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The family choice is shown only when family creation is enabled in the settings
        // preferences. In update mode, all families are preselected.
        if (sp.getBoolean("is_create_family_in_blank_apk", false)) {
            llFamilyExportOptions.setVisibility(View.VISIBLE);
            if (exportForUpdate) {
                rdbAllFamilies.setChecked(true);
            }
        } else {
            // INVISIBLE keeps the layout space. backupData and ExportTask still read the hidden
            // radio button's state.
            llFamilyExportOptions.setVisibility(View.INVISIBLE);
        }

    }


    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageAvailable() {
        // Only a fully mounted state counts. A read-only mount returns false here, and true from
        // the method below.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is mounted read-only */
    public static boolean isExternalStorageReadOnly() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }


    /**
     * Uploads the most recent export from this session when the survey module is active. The
     * button enable state ensures a zip path exists.
     */
    public void posttoserver(View v) {

        if (BaseActivity.appInfo.isSurvey()) {
            new SendSurveyTask(exportPath).execute();
        } else
            Toast.makeText(getApplicationContext(),
                    "Module Not Activated", Toast.LENGTH_LONG).show();

    }

    /*
    Shows a simple alert dialog with the given title and message
    and an OK button.
    */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        // The empty click listener is enough, because an AlertDialog dismisses itself when one of
        // its buttons is pressed.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting "OK" Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
