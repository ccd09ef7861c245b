/*
 * Shows saved tracking records as a list, loading them from the "gpstracker" shared preferences,
 * where "size" gives the count and numbered keys ("name1", "distance1", "points1", "time1",
 * "date1", and so on, starting at 1) hold each record. The list is rebuilt from preferences on
 * resume, when an "updatehistory" broadcast arrives, and one second after the fragment becomes
 * visible. Each rebuild clears the shared items list and sets a fresh adapter over it. Row buttons
 * rename a record, delete it and renumber the stored keys, send its points to the map tab, or
 * download a static map image in the background and share it. The popup menu forwards to those
 * same buttons.
 */
package com.ralbedex.apps.mobile.location.tracker.history;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedex.apps.mobile.location.tracker.Activity.MainActivity;
import com.ralbedex.apps.mobile.location.tracker.HistoryItem;
import com.ralbedex.apps.mobile.location.tracker.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

public class HistoryFragment extends Fragment {
    /**
     * The adapter keeps this same list reference, so clearing or filling it here changes what the
     * adapter shows. List position p matches key number p+1, which rename depends on.
     */
    ArrayList<HistoryItem> items = new ArrayList<>();
    /**
     * The rename dialog being shown. Its button handlers dismiss it through this field.
     */
    android.support.v7.app.AlertDialog dialog;
    ListView historyList;
    /**
     * Written on the background thread by MapImageTask and read in its onPostExecute. It is null
     * when the points were too short or the download failed.
     */
    byte[] mapBytes;
    Bitmap bitmap;
    TextView recordText;
    HistoryFragment.HistoryAdapter adapter;
    BroadcastReceiver updateReceiver;

    /**
     * Returns whole 24-hour periods between the given 14-digit timestamp and now, truncated rather
     * than counted by calendar day. A record made 2 hours ago just before midnight gives 0, and
     * one made 47 hours ago gives 1. If the input fails to parse, date stays at now and the result
     * is 0.
     */
    public static long daysAgo(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddkkmmss");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date3 = null;
        Date date2 = null;
        try {
            // Formatting now and parsing it back drops the milliseconds, so both sides are
            // compared at whole-second precision.
            date2 = simpleDateFormat2.parse((String) DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()));
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        try {
            date3 = simpleDateFormat2.parse((String) DateFormat.format("yyyy-MM-dd HH:mm:ss", date));
        } catch (ParseException e3) {
            e3.printStackTrace();
        }
        // If either parse failed, time stays 0 and the method reports 0 days.
        long time = 0;
        if (!(date2 == null || date3 == null)) {
            time = date2.getTime() - date3.getTime();
        }
        return TimeUnit.MILLISECONDS.toDays(time);
    }

    /**
     * Reads the whole response body of the URL into memory in 8192-byte chunks and returns null on
     * a malformed URL or an I/O error. It blocks on the network, so it is called from
     * MapImageTask.doInBackground rather than the main thread.
     */
    public static byte[] downloadBytes(Context context, String url) {
        try (InputStream inputStream = (InputStream) new URL(url).getContent()) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    return byteArrayOutputStream.toByteArray();
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.v("qwe", e.toString());
            e.printStackTrace();
            return null;
        } catch (IOException e2) {
            Log.v("qwe", e2.toString());
            e2.printStackTrace();
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated without a parent. The receiver below reads historyList, which is
        // assigned later in this method. That works because broadcasts are delivered on the main
        // thread, after this method has returned.
        View inflate = layoutInflater.inflate(R.layout.history_layout, null);
        this.recordText =  inflate.findViewById(R.id.record);
        this.updateReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Clears the items first so a reload never appends duplicates, then reads records
                // 1 through size. A missing key reads as an empty string or 0.
                SharedPreferences sharedPreferences = HistoryFragment.this.getContext().getSharedPreferences("gpstracker", Context.MODE_PRIVATE);
                int i = sharedPreferences.getInt("size", 0);
                HistoryFragment.this.items.clear();
                int i2 = 1;
                while (i2 <= i) {
                    HistoryFragment.this.items.add(new HistoryItem(sharedPreferences.getString("name" + i2, ""), sharedPreferences.getInt("distance" + i2, 0), sharedPreferences.getString("points" + i2, ""), sharedPreferences.getString("time" + i2, ""), sharedPreferences.getString("date" + i2, "")));
                    i2++;
                }
                // The new adapter wraps the same items list, so edits made through the adapter
                // also change this fragment's list.
                HistoryFragment.this.adapter = new HistoryFragment.HistoryAdapter(MainActivity.appContext, HistoryFragment.this.items);
                HistoryFragment.this.historyList.setAdapter(HistoryFragment.this.adapter);
            }
        };
        // Registration failures are swallowed. The matching unregister in onDestroy() also ignores
        // failures, so a missed registration never throws later.
        try {
            MainActivity.instance.registerReceiver(this.updateReceiver, new IntentFilter("updatehistory"));
        } catch (Exception unused) {
        }
        this.historyList =  inflate.findViewById(R.id.mListHistory);
        return inflate;
    }

    /**
     * The parameter record is the 1-based record number used in the preference keys, not a list
     * position. An empty name is rejected with a toast, and the dialog closes either way.
     */
    public void showRenameDialog(final int record, String currentName) {
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.filename_dialog, null);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        final EditText editText =  dialogView.findViewById(R.id.mEditTextFileName);
        TextView cancelButton =  dialogView.findViewById(R.id.mTxtCancel);
        TextView okButton =  dialogView.findViewById(R.id.mTxtOk);
        editText.setText(currentName);
        // show() creates and displays the dialog. The listeners attached afterwards still apply,
        // because clicks can only arrive after this method returns.
        this.dialog = builder.show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HistoryFragment.this.dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (editText.getText().toString().length() > 0) {
                    // commit() writes synchronously, so the new name is stored before the
                    // in-memory list and the view are updated.
                    SharedPreferences.Editor edit = HistoryFragment.this.getActivity().getSharedPreferences("gpstracker", Context.MODE_PRIVATE).edit();
                    edit.putString("name" + record, editText.getText().toString());
                    edit.commit();
                    // record - 1 maps back to the list position. The list is loaded in key order
                    // and delete rewrites keys in list order, so the third row (position 2, record
                    // 3) uses key "name3" and items.get(2).
                    HistoryFragment.this.items.get(record - 1).setName(editText.getText().toString());
                    HistoryFragment.this.adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(HistoryFragment.this.getActivity(), "Enter Name", Toast.LENGTH_SHORT).show();
                }
                HistoryFragment.this.dialog.dismiss();
            }
        });
    }

    // Logs the URL in chunks of 1000 characters.
    void logLongUrl(String url) {
        String tag = "qwe";
        // Runs url.length()/1000 + 1 times. A 2500-character URL logs [0,1000), [1000,2000) and
        // [2000,2500). A URL of exactly 2000 characters logs an empty final chunk,
        // substring(2000,2000).
        for (int i = 0; i <= url.length() / 1000; i++) {
            int i2 = i * 1000;
            int i3 = (i + 1) * 1000;
            if (i3 > url.length()) {
                i3 = url.length();
            }
            Log.v(tag, "  urls  " + url.substring(i2, i3));
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Only becoming visible triggers a reload. It is posted 1000 ms later on a Handler bound
        // to the calling thread's looper, and it reads preferences through MainActivity.appContext
        // rather than this fragment's context.
        if (visible) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SharedPreferences sharedPreferences = MainActivity.appContext.getSharedPreferences("gpstracker", Context.MODE_PRIVATE);
                    int i = sharedPreferences.getInt("size", 0);
                    HistoryFragment.this.items.clear();
                    int i2 = 1;
                    while (i2 <= i) {
                        HistoryFragment.this.items.add(new HistoryItem(sharedPreferences.getString("name" + i2, ""), sharedPreferences.getInt("distance" + i2, 0), sharedPreferences.getString("points" + i2, ""), sharedPreferences.getString("time" + i2, ""), sharedPreferences.getString("date" + i2, "")));
                        i2++;
                    }
                    HistoryFragment.this.adapter = new HistoryFragment.HistoryAdapter(MainActivity.appContext, HistoryFragment.this.items);
                    HistoryFragment.this.historyList.setAdapter(HistoryFragment.this.adapter);
                }
            }, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the records on every resume. historyList is already set, because onCreateView
        // runs before onResume in the fragment lifecycle.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("gpstracker", Context.MODE_PRIVATE);
        int i = sharedPreferences.getInt("size", 0);
        this.items.clear();
        for (int i2 = 1; i2 <= i; i2++) {
            this.items.add(new HistoryItem(sharedPreferences.getString("name" + i2, ""), sharedPreferences.getInt("distance" + i2, 0), sharedPreferences.getString("points" + i2, ""), sharedPreferences.getString("time" + i2, ""), sharedPreferences.getString("date" + i2, "")));
        }
        this.adapter = new HistoryFragment.HistoryAdapter(getContext(), this.items);
        this.historyList.setAdapter(this.adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Undoes the registration made in onCreateView. Exceptions, such as the one thrown for
            // a receiver that was never registered, are ignored.
            MainActivity.instance.unregisterReceiver(this.updateReceiver);
        } catch (Exception unused) {
        }
    }

    /**
     * Builds a static map URL from '|'-separated points, downloads the image off the main thread,
     * then saves it to the media store and opens a share chooser. The progress dialog is created
     * with the task, so the task must be constructed while the fragment is attached.
     */
    private class MapImageTask extends AsyncTask<Void, String, Void> {
        ProgressDialog progressDialog = new ProgressDialog(HistoryFragment.this.getActivity());
        String points;

        public MapImageTask(String points) {
            this.points = points;
        }

        public Void doInBackground(Void... params) {
            // Two characters or fewer skip the download, leaving mapBytes null.
            HistoryFragment.this.mapBytes = null;
            if (this.points.length() <= 2) {
                return null;
            }
            // Splits on '|'. The first and last tokens become the start ("S") and end ("E")
            // markers. For "a|b|c", a is marked S and c is marked E.
            List<String> tokens = new ArrayList<>();
            StringTokenizer stringTokenizer = new StringTokenizer(this.points, "|");
            while (stringTokenizer.hasMoreTokens()) {
                tokens.add(stringTokenizer.nextToken());
            }
            Log.v("qwe", tokens.get(0) + "  " + tokens.get(tokens.size() - 1) + "  " + tokens.size() + "  " + this.points);
            try {
                String startMarker = "color:orange|label:S|" + tokens.get(0);
                String endMarker = "color:orange|label:E|" + tokens.get(tokens.size() - 1);
                // Encoding the marker and path values keeps their '|' and ':' characters inside
                // single query parameters.
                String encodedStart = URLEncoder.encode(startMarker, "UTF-8");
                String encodedEnd = URLEncoder.encode(endMarker, "UTF-8");
                StringBuilder sb = new StringBuilder();
                sb.append("http://maps.googleapis.com/maps/api/staticmap?size=230x200&path=");
                sb.append(URLEncoder.encode("weight:3|color:blue|geodesic:false|" + this.points, "UTF-8"));
                sb.append("&markers=");
                sb.append(encodedStart);
                sb.append("&markers=");
                sb.append(encodedEnd);
                String url = sb.toString();
                HistoryFragment.this.logLongUrl(url);
                // This may store null, which onPostExecute handles through its catch block.
                HistoryFragment.this.mapBytes = HistoryFragment.downloadBytes(HistoryFragment.this.getActivity(), url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.setMessage("\tPlease wait...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any decoding, so it closes even when the share fails.
            this.progressDialog.dismiss();
            try {
                // If mapBytes is null, reading .length throws. Every failure here, including a
                // short points string or a failed download, falls into the catch block and shows
                // the connection toast.
                HistoryFragment.this.bitmap = BitmapFactory.decodeByteArray(HistoryFragment.this.mapBytes, 0, HistoryFragment.this.mapBytes.length);
                // insertImage stores the bitmap in the image gallery under the title "title" and
                // returns its content URI as a string. That URI is sent as the share stream.
                Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(HistoryFragment.this.getActivity().getContentResolver(), HistoryFragment.this.bitmap, "title", null));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/png");
                HistoryFragment.this.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(HistoryFragment.this.getActivity(), "Check Internet Connection!!", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the fragment's items list by reference. Delete removes records from that list, so the
     * fragment's list shrinks too.
     */
    class HistoryAdapter extends BaseAdapter {
        ArrayList<HistoryItem> items = new ArrayList<>();
        Context context;

        public Object getItem(int i) {
            // Returns the boxed position rather than the HistoryItem. getItemId returns the same
            // position.
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        public HistoryAdapter(Context context, ArrayList<HistoryItem> arrayList) {
            this.items = arrayList;
            this.context = context;
        }

        public int getCount() {
            // Side effect: every time the ListView asks for the count, the "No Record Found" label
            // is shown or hidden. This keeps the label in step after each notifyDataSetChanged.
            if (this.items.size() == 0) {
                HistoryFragment.this.recordText.setVisibility(View.VISIBLE);
                HistoryFragment.this.recordText.setText("No Record Found");
            } else {
                HistoryFragment.this.recordText.setVisibility(View.GONE);
            }
            return this.items.size();
        }

        /**
         * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            private ImageView deleteButton;
            private TextView distanceView;
            private TextView daysView;
            private ImageView editButton;
            private TextView nameView;
            private ImageView shareButton;
            private ImageView menuButton;
            private ImageView showMapButton;
            private TextView timeView;
        }

        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            View view2;
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Captured as final by the click listeners below, so each click acts on the record
            // bound the last time this row was drawn.
            final HistoryItem item = this.items.get(position);
            // A null view means a new row, which is inflated and given a holder. Otherwise the
            // recycled row's holder is reused and only the text and listeners are rebound.
            if (view == null) {
                viewHolder = new ViewHolder();
                view2 = layoutInflater.inflate(R.layout.item_history_new, viewGroup, false);
                viewHolder.nameView =  view2.findViewById(R.id.name);
                viewHolder.distanceView =  view2.findViewById(R.id.distance);
                viewHolder.timeView =  view2.findViewById(R.id.time);
                viewHolder.daysView =  view2.findViewById(R.id.days);
                viewHolder.showMapButton =  view2.findViewById(R.id.showmap);
                viewHolder.editButton =  view2.findViewById(R.id.edit);
                viewHolder.shareButton =  view2.findViewById(R.id.share);
                viewHolder.deleteButton =  view2.findViewById(R.id.delete);
                viewHolder.menuButton =  view2.findViewById(R.id.menuMy);
                view2.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
                view2 = view;
            }
            viewHolder.nameView.setText(item.getName());
            // Distance is an int in the unit shown as "m". At 1000 or more it shows in Km, so 1999
            // shows as "1.999 Km".
            if (item.getDistance() < 1000) {
                viewHolder.distanceView.setText(String.valueOf(item.getDistance()) + " m");
            } else {
                viewHolder.distanceView.setText(String.valueOf(item.getDistance() / 1000.0) + " Km");
            }
            viewHolder.timeView.setText(item.getTime());
            // Underscores are removed before parsing against the 14-digit pattern. Any other
            // unparseable date counts as 0 days, which shows "Today".
            long daysAgo = HistoryFragment.daysAgo(item.getDate().replace("_", ""));
            // 0 shows "Today", 1 shows "YesterDay", and anything else shows the number, so 5
            // becomes "5 Days Ago".
            if (daysAgo == 0) {
                viewHolder.daysView.setText("Today");
            } else if (daysAgo == 1) {
                viewHolder.daysView.setText("YesterDay");
            } else {
                viewHolder.daysView.setText(String.valueOf(daysAgo) + " Days Ago");
            }
            final ViewHolder viewHolder2 = viewHolder;
            // Broadcasts the raw points, with ':' left in place, under action "points" and extra
            // "point". It then hides secondFrame, shows firstFrame and moves the tab indicator to
            // tab 0.
            View.OnClickListener showMapListener = new View.OnClickListener() {
                public void onClick(View view) {
                    HistoryFragment.this.getActivity().sendBroadcast(new Intent().setAction("points").putExtra("point", item.getPoints()));
                    MainActivity.secondFrame.setVisibility(View.GONE);
                    MainActivity.firstFrame.setVisibility(View.VISIBLE);
                    MainActivity.tabLayout.setScrollPosition(0, 0.0f, true);
                }
            };
            viewHolder2.showMapButton.setOnClickListener(showMapListener);
            viewHolder2.editButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Converts the 0-based list position to the 1-based key number that
                    // showRenameDialog expects.
                    HistoryFragment.this.showRenameDialog(position + 1, item.getName());
                }
            });
            viewHolder2.shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Log.d("points", item.getPoints().replace(":", "|"));
                    // On API 23 and above, if either storage permission is missing, both are
                    // requested with request code 5, and this click returns without sharing. Below
                    // 23 there is no runtime check.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(HistoryAdapter.this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(HistoryAdapter.this.context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            HistoryFragment.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                            return;
                        }
                        try {
                            // ':' is replaced with '|' because MapImageTask splits the points on
                            // '|'.
                            new MapImageTask(item.getPoints().replace(":", "|")).execute();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(HistoryAdapter.this.context, "Map Not Available !!!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        try {
                            new MapImageTask(item.getPoints().replace(":", "|")).execute();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            Toast.makeText(HistoryAdapter.this.context, "Map Not Available !!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            viewHolder2.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // After removal, "size" and keys 1..size are rewritten from the list in order,
                    // moving later records down one number. Deleting record 2 of 3 writes old
                    // record 3 into the "2" keys and sets size to 2. The leftover "3" keys stay in
                    // preferences but are never read, because loading stops at size.
                    HistoryAdapter.this.items.remove(item);
                    SharedPreferences.Editor edit = HistoryAdapter.this.context.getSharedPreferences("gpstracker", Context.MODE_PRIVATE).edit();
                    edit.putInt("size", HistoryAdapter.this.items.size());
                    for (int i = 0; i < HistoryAdapter.this.items.size(); i++) {
                        int i2 = i + 1;
                        Log.d("size", String.valueOf(HistoryAdapter.this.items.get(i).getDistance()));
                        Log.d("size", String.valueOf(HistoryAdapter.this.items.get(i).getName()));
                        Log.d("size", String.valueOf(HistoryAdapter.this.items.get(i).getPoints()));
                        Log.d("size", String.valueOf(HistoryAdapter.this.items.get(i).getTime()));
                        edit.putInt("distance" + i2, HistoryAdapter.this.items.get(i).getDistance());
                        edit.putString("name" + i2, HistoryAdapter.this.items.get(i).getName());
                        edit.putString("points" + i2, HistoryAdapter.this.items.get(i).getPoints());
                        edit.putString("time" + i2, HistoryAdapter.this.items.get(i).getTime());
                        edit.putString("date" + i2, HistoryAdapter.this.items.get(i).getDate());
                    }
                    // apply() writes in the background. notifyDataSetChanged then redraws the
                    // rows, and getCount updates the empty label.
                    edit.apply();
                    HistoryAdapter.this.notifyDataSetChanged();
                }
            });
            viewHolder2.menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showPopupMenu(HistoryAdapter.this.context, view, viewHolder2);
                }
            });
            return view2;
        }

        /**
         * Each menu entry clicks the matching row button, so the menu and the buttons share one
         * code path. Every branch returns false.
         */
        private void showPopupMenu(Context context, View view, final ViewHolder viewHolder) {
            PopupMenu popupMenu = new PopupMenu(context, view);
            popupMenu.getMenuInflater().inflate(R.menu.pop_up, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.delete:
                            viewHolder.deleteButton.performClick();
                            return false;
                        case R.id.edit_name:
                            viewHolder.editButton.performClick();
                            return false;
                        case R.id.on_map:
                            viewHolder.showMapButton.performClick();
                            return false;
                        case R.id.share:
                            viewHolder.shareButton.performClick();
                            return false;
                        default:
                            return false;
                    }
                }
            });
            popupMenu.show();
        }
    }
}
