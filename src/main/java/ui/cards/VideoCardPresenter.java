/*
 * Renders video items as leanback image cards. onCreateViewHolder builds a focusable card with a
 * translucent info area. onBindViewHolder maps either a search result or a region recommendation
 * to a title, an uploader and play-count line, and a cover loaded with a Referer header.
 * onUnbindViewHolder clears the images so a recycled card shows no stale cover.
 */
package ui.cards;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import net.lorvoro.biu.data.model.RegionRcmdData;
import net.lorvoro.biu.data.model.SearchResult;

/**
 * 视频卡片渲染器
 */
public final class VideoCardPresenter extends Presenter {

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;

        // These defaults stay in place for any other item type, so such a card shows an empty
        // title and reads " · 0播放".
        String title = "";
        String upName = "";
        String cover = "";
        long views = 0;

        // 兼容性数据解析
        if (item instanceof SearchResult.VideoItem) {
            SearchResult.VideoItem video = (SearchResult.VideoItem) item;
            title = video.title;
            upName = video.author;
            cover = video.pic;
            views = video.play;
        } else if (item instanceof RegionRcmdData.Archive) {
            RegionRcmdData.Archive video = (RegionRcmdData.Archive) item;
            title = video.title;
            // A missing author falls back to a placeholder name, and a missing stat leaves views
            // at 0.
            upName = (video.author != null) ? video.author.name : "未知UP主";
            cover = video.cover;
            if (video.stat != null) views = video.stat.view;
        }

        // 设置文本
        cardView.setTitleText(title != null ? title.replaceAll("<[^>]*>", "") : "");
        // Counts of 10000 or more are shown in units of 万 using integer division, e.g. 123456
        // becomes "12万"; smaller counts print as they are.
        String playCountStr = (views >= 10000) ? (views / 10000) + "万" : String.valueOf(views);
        cardView.setContentText(upName + " · " + playCountStr + "播放");

        // 统一卡片尺寸 16:9 (280x158)
        ViewGroup.LayoutParams lp = cardView.getMainImageView().getLayoutParams();
        lp.width = 280;
        lp.height = 158;
        cardView.getMainImageView().setLayoutParams(lp);

        // 加载图片，请求头携带 Referer
        if (cover != null) {
            // Protocol-relative URLs such as "//host/x.jpg" get an https: prefix.
            String originalUrl = cover.startsWith("http") ? cover : "https:" + cover;
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            builder.addHeader("Referer", "https://www.bilibili.com");
            LazyHeaders headers = builder.build();
            GlideUrl glideUrl = new GlideUrl(originalUrl, headers);
            
            Glide.with(cardView.getContext()).load(glideUrl).centerCrop().into(cardView.getMainImageView());
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        ImageCardView cardView = new ImageCardView(context);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.setInfoAreaBackgroundColor(0xAA000000); // 半透明黑背景
        return new Presenter.ViewHolder(cardView);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
}
