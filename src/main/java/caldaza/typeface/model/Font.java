/*
 * Models a catalogue font: its name, category, variants, preview image location, local folder,
 * stats and UI state flags. Three factories build it from a cloud listing, from premium metadata
 * or from imported files. Each factory fills variants first, because the default variant path and
 * the info text are derived from them. An instance also starts downloads and keeps the task
 * objects, so cancelDownload can reach their downloaders, and loads its preview image with
 * Picasso. The Parceler annotation lets a Font pass between screens.
 */
package caldaza.typeface.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

import caldaza.typeface.R;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.download.DownloadListener;
import caldaza.typeface.download.DownloadTaskBuilder;
import caldaza.typeface.download.FontDownloadTask;
import caldaza.typeface.download.VariantDownloader;
import caldaza.typeface.home.adapter.FontsAdapter;
import caldaza.typeface.home.network.CloudFont;
import caldaza.typeface.home.network.CloudFontMetadata;
import caldaza.typeface.importer.FontEntry;

@Parcel
public class Font implements Cloneable {

  /**
   * The Intent extra key under which a wrapped Font travels; MockActivity reads it back with this
   * key.
   */
  public static final String PARCEL_KEY = "FONT_PARCEL";
  private static final String TAG = "Font";

  public String name;
  public String kind;
  public String category;
  public String defaultUrl;
  public String defaultVariantPath;
  public String previewUrl;
  public String firstCharacter;
  public String folder;
  /**
   * isPreviewLoaded is set after the first successful preview load; refreshItem resets isLoading
   * and isError.
   */
  public boolean isError, isLoading, isPreviewLoaded, isPremium;
  public List<String> subsets;
  public List<Variant> variants;
  public int popularity, trending, dateAdded, id;
  public FontStats fontStats;
  public String info;
  public String lastModified;
  public boolean success;
  /**
   * Kept so cancelDownload can stop the latest single-variant download; each startDownload
   * replaces it.
   */
  private DownloadTaskBuilder downloadTask;
  private FontDownloadTask downloadTaskBulk;

  /**
   * The lists start empty rather than null; the factories then assign their own lists.
   */
  public Font() {
    variants = new ArrayList<>();
    subsets = new ArrayList<>();
  }

  /**
   * Variants must be filled before defaultVariantPath and info, which read them through
   * VariantUtils. name must be non-empty, since firstCharacter takes substring(0, 1), which throws
   * on an empty string.
   */
  public static Font fromCloudFont(CloudFont font, int id, int previewVersion, boolean isPremium) {
    Font temp = new Font();
    temp.name = font.name;
    temp.id = id;
    temp.isPremium = isPremium;
    temp.category = font.category;
    temp.variants = new ArrayList<>();

    for (String path : font.variants) {
      temp.variants.add(Variant.fromCloudVariant(font, path, isPremium));
    }

    temp.defaultVariantPath = VariantUtils.getDefaultVariant(temp).filePath;
    // Assigns the cloud font's own subsets list, so both objects refer to one list.
    temp.subsets = font.subsets;
    temp.previewUrl =
        getPreviewLink(font.name, previewVersion, isPremium);
    temp.popularity = font.popularity;
    temp.trending = font.trending;
    temp.dateAdded = font.dateAdded;
    temp.fontStats = font.stats;
    temp.lastModified = font.lastModified;
    temp.info = temp.name + ", " + VariantUtils.getVariantsInfo(temp);
    // For example, name "Roboto" gives folder fontsDir + "Roboto/" and firstCharacter "R".
    temp.folder = AppPaths.fontsDir + temp.name + "/";
    temp.firstCharacter = temp.name.substring(0, 1);
    return temp;
  }

  public static Font fromPremiumFont(CloudFontMetadata metadata, int id, int previewVersion) {
    Font font = new Font();
    font.name = metadata.name;
    font.id = id;
    font.isPremium = true;
    font.category = metadata.category;
    font.variants = new ArrayList<>();

    // The split also strips spaces around each comma, so "a , b" yields "a" and "b".
    List<String> variants = Arrays.asList(metadata.variants.split("\\s*,\\s*"));
    for (String variant : variants) {
      font.variants.add(Variant.fromPremiumVariant(metadata, variant));
    }

    font.defaultVariantPath = VariantUtils.getDefaultVariant(font).filePath;
    font.subsets = new ArrayList<>();
    font.previewUrl = getPreviewLink(metadata.name, previewVersion, true);
    font.info = font.name + ", " + VariantUtils.getVariantsInfo(font);
    font.folder = AppPaths.fontsDir + font.name + "/";
    font.firstCharacter = font.name.substring(0, 1);
    return font;
  }

  /**
   * The given category name becomes the font name and id is fixed at 0. The default path is the
   * import directory plus the default variant's filename, rather than its filePath.
   */
  public static Font fromImportFonts(String categoryType, List<FontEntry> fontEntries) {
    Font font = new Font();
    font.name = categoryType;
    font.id = 0;
    font.category = "User import";
    font.variants = new ArrayList<>();

    for (FontEntry fontEntry : fontEntries) {
      font.variants.add(Variant.fromImportFont(fontEntry));
    }

    font.defaultVariantPath = AppPaths.importDir + VariantUtils.getDefaultVariant(font).filename;
    font.subsets = new ArrayList<>();
    font.info = font.name + ", " + VariantUtils.getVariantsInfo(font);
    font.folder = AppPaths.importDir;
    font.firstCharacter = font.name.substring(0, 1);
    return font;
  }

  /**
   * For example, "Open Sans" with version 3 gives "Open Sans_3.png" after the storage URL and
   * "font_previews/", and then encodeSpaces rewrites the spaces.
   */
  private static String getPreviewLink(String name, int previewVersion, boolean isPremium) {
    String fileName = name + "_" + previewVersion + ".png";
    return UiHelper.encodeSpaces(UiHelper.getStorageUrl(isPremium)
        + "font_previews/"
        + fileName);
  }

  public void refreshItem(int id) {
    isLoading = false;
    isError = false;
    this.id = id;
  }

  /**
   * Object.clone makes a shallow copy, so the clone shares the lists, fontStats and download task
   * objects with the original.
   */
  @Override
  public Font clone() throws CloneNotSupportedException {
    return (Font) super.clone();
  }

  public void startDownload(Activity activity, Variant variant, DownloadListener listener) {
    downloadTask = new DownloadTaskBuilder()
        .setActivity(activity)
        .setFont(this)
        .setVariant(variant)
        .setListener(listener)
        .start();
  }

  /**
   * isClear chooses clearFilesAndRetry instead of start on the new task.
   */
  public void startDownloadBulk(Activity activity, boolean isClear, DownloadListener listener) {
    downloadTaskBulk = new FontDownloadTask()
        .setActivity(activity)
        .setFont(this)
        .setListener(listener);

    if (isClear) {
      downloadTaskBulk.clearFilesAndRetry();
    } else {
      downloadTaskBulk.start();
    }
  }

  /**
   * Either task, and either task's downloader, may be null, so each is checked before cancel; when
   * both exist, both are cancelled.
   */
  public void cancelDownload() {
    if (downloadTask != null) {
      VariantDownloader task = downloadTask.getTask();
      if (task != null) {
        task.cancel();
      }
    }
    if (downloadTaskBulk != null) {
      VariantDownloader bulkTask = downloadTaskBulk.getDownloader();
      if (bulkTask != null) {
        bulkTask.cancel();
      }
    }
  }

  @SuppressLint("SimpleDateFormat")
  public Date getLastModifiedDate() {
    // Expects "yyyy-MM-dd" text. Returns null when it is unset or parsing fails.
    Date date = null;
    DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    try {
      if (lastModified != null)
        date = format.parse(lastModified);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return date;
  }

  /**
   * The placeholder shows until the image arrives, and onError does nothing. On success, the
   * adapter is told that the item at index id changed, except while the RecyclerView is computing
   * layout, when notify calls are not allowed.
   */
  public void loadPreviewInto(final ImageView imageView, final FontsAdapter adapter) {
    Picasso.with(imageView.getContext())
        .load(previewUrl)
        .placeholder(R.drawable.sample)
        .into(imageView, new Callback() {
          @Override public void onSuccess() {
            // This guard means only the first successful load sends a change notice.
            if (!isPreviewLoaded) {
              isPreviewLoaded = true;
              if (!adapter.recyclerView.isComputingLayout()) {
                adapter.notifyItemChanged(id);
              }
            }
          }

          @Override public void onError() {}
        });
  }

  /**
   * Example output: "Roboto, id:4, isPreviewLoaded:true".
   */
  @Override
  public String toString() {
    return name + ", " + "id:" + id + ", isPreviewLoaded:" + isPreviewLoaded;
  }
}
