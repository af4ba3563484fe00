/*
 * Robolectric tests of the articles list, the article detail screen and the videos list. The
 * articles list loads its pages from the JSON data folder and fetches the next page on scroll; the
 * detail screen shows the selected article, reads it aloud in chunks and shares its source; a
 * malformed data file makes the list show its retry controls. The videos list is read from the
 * data folder, and tapping a row opens the video only when some app can play it. MainActivity's
 * static caches and the page size are reset around each test.
 */
package com.galnonia.statusquotes.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;

import app.media.WallpaperUtils;
import model.Article;

/** Articles list (Firestore stand-in, paging), reading an article, the videos list. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesAndVideosTest {

    private HttpServer server;
    /**
     * Saved when the test object is built so tearDown can restore the static page size a test
     * changes.
     */
    private final int articlesLoadLimit = WallpaperUtils.articlesLoadLimit;

    @Before
    public void setUp() throws Exception {
        // The "spaces" image host (article pictures): the data folder served on 127.0.0.1.
        server = TestSupport.serveSpaces(new java.util.ArrayList<>());
        // MainActivity keeps the articles, the paging cursor and the video JSON in static fields;
        // clearing them makes each screen load from scratch.
        MainActivity.articles = null;
        MainActivity.lastDocument = null;
        MainActivity.videosJson = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("statusquotes.spaces.url");
        System.clearProperty("firebase.data.dir");
        WallpaperUtils.articlesLoadLimit = articlesLoadLimit;
        // stop(0) shuts the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Collects ids into a sorted set, so the comparisons below ignore list order.
     */
    private static TreeSet<Integer> articleIds() {
        TreeSet<Integer> ids = new TreeSet<>();
        for (Object a : MainActivity.articles) {
            ids.add(((Article) a).getId());
        }
        return ids;
    }

    /** A short screen, so that two rows fill the list and it can scroll. */
    @Test
    @Config(qualifiers = "w320dp-h200dp")
    public void articleListFromFirestoreAndNextPageOnScroll() {
        // A page size of two makes the first load return only the two newest articles, so
        // scrolling has to fetch more.
        WallpaperUtils.articlesLoadLimit = 2;
        ArticlesListActivity list = Robolectric.buildActivity(ArticlesListActivity.class).setup().get();
        TestSupport.idle();
        // newest first: ids 5 and 4 of firestore/articles.json
        assertEquals("[4, 5]", articleIds().toString());

        // Scrolling past the end loads the next page of two, added after the first, four articles
        // in all.
        list.recyclerView.scrollBy(0, 2000);
        TestSupport.idle();
        assertEquals("[2, 3, 4, 5]", articleIds().toString());
        assertEquals(4, list.adapter.getItemCount());

        // Tapping row 0 stores that article in MainActivity.selectedArticle before the detail
        // screen starts.
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailArticleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MainActivity.articles.get(0), MainActivity.selectedArticle);
    }

    @Test
    public void articleShowsTextReadsAloudEveryWordInChunksAndSharesSource() {
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 1500; i++) {
            words.append(" word").append(i);
        }
        Article article = new Article();
        article.id = 7;
        article.title = "Long Read";
        // The spaces around the author check that the screen trims it before adding the "By"
        // prefix.
        article.author = " Sample Author ";
        article.content = "<p>" + words.toString().trim() + "</p>";
        article.src = "https://storage.example/articles/7.html";
        article.imgPath = "articles/1.png";
        MainActivity.selectedArticle = article;
        // Only create runs here, so the engine made in onCreate can be captured before resuming
        // replaces it.
        ActivityController<DetailArticleActivity> controller = Robolectric.buildActivity(DetailArticleActivity.class).create();
        TextToSpeech created = controller.get().tts;
        DetailArticleActivity detail = controller.start().postCreate(null).resume().visible().get();
        TestSupport.idle();
        // resuming makes a new speech engine and releases the one made in onCreate
        assertTrue(shadowOf(created).isShutdown());

        assertEquals("Long Read", detail.titleText.getText().toString());
        assertEquals("By Sample Author", detail.authorText.getText().toString());
        assertTrue(shadowOf(detail.webView).getLastLoadDataWithBaseURL().data.contains(article.content));

        // ~10000 characters: more than one engine call (4000), every word spoken once, in order
        detail.ttsIcon.performClick();
        List<String> chunks = shadowOf(detail.tts).getSpokenTextList();
        assertTrue(chunks.size() > 1);
        StringBuilder spoken = new StringBuilder();
        for (String chunk : chunks) {
            assertTrue(chunk.length() < 4000);
            spoken.append(chunk);
        }
        // The title, a semicolon and the text are spoken; joining the chunks and splitting on
        // whitespace shows no word was lost, repeated, reordered or cut in two at a chunk
        // boundary.
        assertArrayEquals(("Long Read;" + words.toString().trim()).split(" "), spoken.toString().trim().split("\\s+"));

        detail.shareImage.performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The share button starts a chooser, and the ACTION_SEND intent sits inside its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(article.src, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A failed article query closes the progress dialog and offers a retry. */
    @Test
    public void failedArticleQueryShowsRetry() throws Exception {
        // A data folder whose articles file is not valid JSON makes the article query fail.
        Path data = Files.createDirectories(Files.createTempDirectory("data").resolve("firestore"));
        Files.write(data.resolve("articles.json"), "not json".getBytes());
        System.setProperty("firebase.data.dir", data.getParent().toString());
        ArticlesListActivity list = Robolectric.buildActivity(ArticlesListActivity.class).setup().get();
        TestSupport.idle();
        assertFalse(list.progressDialog.isShowing());
        assertEquals(View.VISIBLE, list.noInternetLayout.getVisibility());
        assertEquals(View.VISIBLE, list.tryAgainButton.getVisibility());
    }

    @Test
    public void videoListFromStorageAndTapOpensUrl() {
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        // thumbnails are on storage.example: tests use no network beyond 127.0.0.1
        Glide.with(videos).pauseRequests();
        TestSupport.idle();
        // data/videos_info.json holds 3 videos, listed in file order
        assertEquals(3, videos.adapter.getItemCount());
        TextView title = videos.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_row_title);
        assertEquals("Love Quotes in a Minute", title.getText().toString());
        assertTrue(MainActivity.videosJson.contains("love_quotes.mp4"));

        // no app can play it: nothing starts
        videos.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(shadowOf(videos).getNextStartedActivity());

        String url = "https://storage.example/videos/love_quotes.mp4";
        // Registers an app that handles ACTION_VIEW for this exact URL, so the second tap finds a
        // handler and starts a chooser around the view intent.
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "org.example.player";
        player.activityInfo.name = "org.example.player.Play";
        shadowOf(videos.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), player);
        videos.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent chooser = shadowOf(videos).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }
}
