/*
 * Lists the line plan documents of the active KVP and opens them in an external viewer. Each
 * resume launches a file list request; onProcessResult then either shows an error or acts on
 * downloadMode: mode 1 rebuilds the list from TicketDatabase, mode 2 opens selectedPlan. A tap
 * opens a stored file directly or first requests its download. A long press always downloads the
 * row again, or fetches the list when only placeholder rows are shown. selectedPlan and
 * downloadMode are the state shared between the handlers and the callback, so both must be set
 * before a request is launched.
 */
package de.norlalin.htd.android.lib;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import unnamed.UrlOpener;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.DateUtil;
import unnamed.DocumentRecord;
import unnamed.FileUtils;
import unnamed.PaymentRequest;
import unnamed.ProcessDataHandler;
import unnamed.ProcessResultListener;
import unnamed.RequestConfig;
import unnamed.TaskLauncher;
import unnamed.TicketDatabase;

public class LinePlanFragment extends BaseTicketFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ProcessResultListener {
	public ArrayList<HashMap<String, Object>> items = new ArrayList<>();
	public ListView listView;
	/**
	 * Set by the tap handlers and read by openPlanFile; null until a row has been chosen.
	 */
	public DocumentRecord selectedPlan = null;
	/**
	 * 1 means the next result refreshes the list, 2 means it opens selectedPlan;
	 * buildDownloadRequest resets it to 1.
	 */
	public int downloadMode = 1;

	/**
	 * Replaces items with a new list rather than clearing the old one, one map per DocumentRecord
	 * with the keys icon, title, datum and plan_obj.
	 */
	public final void loadPlans() {
		items = new ArrayList<>();
		// Without a stored KVP, -1 is passed on unchanged.
		int kvp = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
		List<DocumentRecord> plans = TicketDatabase.getInstance(getActivity()).getDocuments(kvp);
		for (DocumentRecord doc : plans) {
			Calendar dt = Calendar.getInstance();
			dt.setTime(doc.getDate());
			String dtString = DateUtil.formatDateTime(dt);
			int iconId = R.drawable.ic_plan;
			HashMap<String, Object> map = new HashMap<>();
			map.put("icon", iconId);
			// charAt(2) below needs raw names of at least three characters.
			String planName = doc.getRawName();
			// strip a two-digit sort prefix such as "01_"
			if (planName.charAt(2) == '_') {
				try {
					// The parse only checks that the prefix is numeric: "01_Netz" becomes "Netz",
					// while in "ab_Netz" the parse throws and the name keeps its prefix.
					Integer.parseInt(planName.substring(0, 2));
					planName = planName.substring(3);
				} catch (NumberFormatException e) {
				}
			}
			// Umlaut codes are decoded before the remaining underscores become spaces; in the
			// other order "__ue" would turn into "  ue". Example: "Linien__uebersicht_Nord"
			// becomes "Linienübersicht Nord".
			planName = planName.replaceAll("__ae", "ä").replaceAll("__oe", "ö").replaceAll("__ue", "ü").replaceAll("__Ae", "Ä").replaceAll("__Oe", "Ö").replaceAll("__Ue", "Ü").replaceAll("__ss", "ß").replaceAll("_", " ").trim();
			map.put("title", planName);
			map.put("datum", dtString);
			map.put("plan_obj", doc);
			items.add(map);
		}
	}

	/**
	 * Asks for the list of all file types of the active KVP, e.g. kvp 5 gives <downloadFileList
	 * kvpId="5" fileType="*"/>. Setting mode 1 makes the next result rebuild the list.
	 */
	public final String buildDownloadRequest() {
		int kvp = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
		downloadMode = 1;
		StringBuilder sb = new StringBuilder();
		sb.append("<downloadFileList");
		sb.append(" kvpId=\"").append(kvp).append("\"");
		sb.append(" fileType=\"").append("*").append("\"");
		sb.append("/>");
		return sb.toString();
	}

	/**
	 * Needs selectedPlan to be set. The MIME type follows the file name ending: pdf gives
	 * application/pdf, png gives image/png, anything else text/html. A toast appears only when no
	 * app handles that type; when the file is absent nothing happens, and exceptions are only
	 * printed.
	 */
	public final void openPlanFile() {
		String fileName = selectedPlan.buildFileName();
		String mimeType = "text/html";
		boolean mayView = false;
		if (fileName.toLowerCase(locale).endsWith("pdf")) {
			mimeType = "application/pdf";
		} else if (fileName.toLowerCase(locale).endsWith("png")) {
			mimeType = "image/png";
		}
		Intent intentViewer = new Intent(Intent.ACTION_VIEW);
		intentViewer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentViewer.setType(mimeType);
		PackageManager packageManager = getActivity().getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intentViewer, PackageManager.MATCH_DEFAULT_ONLY);
		mayView = (list.size() > 0);
		if (mayView) {
			Uri uri = null;
			File f;
			try {
				f = FileUtils.getHtdlibFile(getActivity(), fileName);
				if (f.exists()) {
					// The content Uri, together with the read grant in startViewerIntent, lets the
					// viewer read the file from the app's own storage.
					uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName()+".htdfileprovider", f);
					AppLog.verbose("LinienPlanList", "Uri: " + uri.toString());
					startViewerIntent(mimeType, uri);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), getText(R.string.err_kein_pdf_viewer), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * With no rows, the base class placeholder rows are shown and isRefreshing is set, so the
	 * handlers treat positions as placeholders; the tap listener is attached only for real rows,
	 * the long press listener in both cases.
	 */
	public final void refreshList() {
		loadPlans();
		if (items.size() == 0) {
			ensureEmptyPlaceholder();
			isRefreshing = true;
			SimpleAdapter adapter = new SimpleAdapter(getActivity(), listRows, R.layout.menu_row_text_only, new String[]{"title"}, new int[]{R.id.txt_title});
			listView.setAdapter(adapter);
		} else {
			SimpleAdapter adapter = new SimpleAdapter(getActivity(), items, R.layout.doc_listitem, new String[]{"title", "icon"}, new int[]{R.id.text1, R.id.imageView1});
			isRefreshing = false;
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
		listView.setOnItemLongClickListener(this);
		updateTitle(getString(R.string.menu_Linienplaene));
	}

	public final void startViewerIntent(String mimeType, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, mimeType);
		// setFlags replaces all flags, so only the read grant is set; if no activity resolves,
		// nothing is started.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onProcessResult(String result) {
		// A non-empty pending message means the request failed: the error is shown and the list is
		// rebuilt from local data.
		String message = ProcessDataHandler.consumePendingMessageText();
		if (message.length() != 0) {
			UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder().setContext(getActivity()).setDescription(result).setToken(message).build());
			refreshList();
		} else {
			// Any mode other than 1 or 2 does nothing.
			switch (downloadMode) {
				case 1: // List
					refreshList();
					break;
				case 2: // View
					openPlanFile();
					break;
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_menu_update, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The view from super is discarded and replaced by frag_list.
		view = inflater.inflate(R.layout.frag_list, container, false);
		listView = (ListView) view.findViewById(R.id.main_listview);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// While placeholder rows are shown, the position does not index items, so taps are
		// ignored.
		if (!isRefreshing) {
			HashMap<String, Object> map = items.get(position);
			selectedPlan = (DocumentRecord) map.get("plan_obj");
			if (selectedPlan.fileExists()) {
				openPlanFile();
			} else {
				// Mode 2 makes the result callback open the file once it has been downloaded.
				downloadMode = 2;
				StringBuilder sb = new StringBuilder();
				sb.append("<downloadFile");
				sb.append(" kvpId=\"").append(selectedPlan.getKvp()).append("\"");
				sb.append(" fileName=\"").append(selectedPlan.getRawName()).append("\"");
				sb.append(" fileType=\"").append(selectedPlan.getExtension()).append("\"");
				// The request reads like <downloadFile kvpId="5" fileName="01_Netz" fileType="pdf"
				// />, with a space before the closing.
				sb.append(" ").append("/>");
				TaskLauncher.launch(new RequestConfig.Builder().setListener(this).setTitle("generic.DownloadProzess").setMessage(sb.toString()).build());
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the press, so no tap follows; on a real row the file is
		// downloaded even if it already exists.
		if (!isRefreshing) {
			HashMap<String, Object> map = items.get(position);
			selectedPlan = (DocumentRecord) map.get("plan_obj");
			downloadMode = 2;
			StringBuilder sb = new StringBuilder();
			sb.append("<downloadFile");
			sb.append(" kvpId=\"").append(selectedPlan.getKvp()).append("\"");
			sb.append(" fileName=\"").append(selectedPlan.getRawName()).append("\"");
			sb.append(" fileType=\"").append(selectedPlan.getExtension()).append("\"");
			sb.append(" ").append("/>");
			TaskLauncher.launch(new RequestConfig.Builder().setListener(this).setTitle("generic.DownloadProzess").setMessage(sb.toString()).build());
		} else {
			TaskLauncher.launch(new RequestConfig.Builder().setListener(this).setTitle("generic.DownloadProzess").setMessage(buildDownloadRequest()).build());
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base class handles the item first; the update entry is handled only if it did not.
		boolean result = super.onOptionsItemSelected(item);
		if (!result && item.getItemId() == R.id.menu_item_UpdateList) {
			TaskLauncher.launch(new RequestConfig.Builder().setListener(this).setTitle("generic.DownloadProzess").setMessage(buildDownloadRequest()).build());
			result = true;
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume fetches the list anew; the rows from the previous load stay until the result
		// arrives.
		TaskLauncher.launch(new RequestConfig.Builder().setListener(this).setTitle("generic.DownloadProzess").setMessage(buildDownloadRequest()).build());
	}

	@Override
	public String getScreenTag() {
		return "LinienPlanList";
	}
}
