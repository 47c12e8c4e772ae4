/*
 * Shows one film's details. The id arriving in the "videoID" extra is posted to the movie-detail
 * endpoint, and the JSON reply fills in the poster, title, year and description, a list of related
 * films, and a poster tap that opens VideoA with the film's link. onCreate must set the layout and
 * bind the views before loadDetail runs, because the reply handler writes into those views. The
 * detail, dateInfo and relatedList fields hold the last parsed reply.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brareto.jetli.R;
import com.brareto.jetli.adapter.FilmDetailAdapter;
import com.brareto.jetli.bean.FilmDetailBean;
import com.brareto.jetli.config.ApiUrls;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class FilmDetailA extends Activity {

    FilmDetailBean detail;
    FilmDetailBean.DateEntity dateInfo;
    List<FilmDetailBean.ListEntity> relatedList;
    String videoId;


    @Bind(R.id.videoImg)
    ImageView videoImg;
    @Bind(R.id.filmName)
    TextView filmName;
    @Bind(R.id.dFilmYear)
    TextView dFilmYear;
    @Bind(R.id.dFilmDes)
    TextView dFilmDes;

    @Bind(R.id.filmList)
    ListView filmList;

    String apiUrl = ApiUrls.BASE_URL + ApiUrls.MOVIE_DETAIL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_film_detail);
        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from Android M on, so older versions skip both
        // flags; together they ask for dark status-bar icons and let the layout extend beneath the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }

        // Binding must follow setContentView so the ids can be found in the inflated layout.
        ButterKnife.bind(this);
        videoId = getIntent().getStringExtra("videoID");
        loadDetail(videoId);
    }

    @OnClick(R.id.videoImg)
    public void onClick() {

    }
    /**
     * Posts the id as parameter "id"; the views keep their layout contents until a reply is
     * handled.
     */
    void loadDetail(String id){
        OkHttpUtils.post().url(apiUrl).addParams("id",id).build().execute(new StringCallback() {

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            public void handleResponse(String response) {
                Log.i("FilmDetailA", "response = " + response);
                detail = new Gson().fromJson(response,FilmDetailBean.class);
                // Only status "1" fills the screen; any other status leaves the views as they
                // were.
                if(detail.getStatus().equals("1")){
                    dateInfo = detail.getDate();
                    relatedList = detail.getList();

                    Picasso.with(FilmDetailA.this).load(dateInfo.getVideoimg()).into(videoImg);
                    filmName.setText(dateInfo.getTitle());
                    dFilmYear.setText(dateInfo.getYear());
                    dFilmDes.setText(dateInfo.getContent());
                    // Held in a final local so the click listener below can still read it after
                    // this handler returns.
                    final String link = dateInfo.getLink();

                    FilmDetailAdapter filmDetailAdapter = new FilmDetailAdapter(FilmDetailA.this,relatedList);
                    filmList.setAdapter(filmDetailAdapter);

                    // This replaces the listener bound in onCreate, so from here on a tap opens
                    // the player instead of calling onClick.
                    videoImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(FilmDetailA.this,VideoA.class);
                            intent.putExtra("videoUrl",link);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }
}
