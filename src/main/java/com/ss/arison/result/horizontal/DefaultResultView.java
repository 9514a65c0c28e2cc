/*
 * Shows a list of pipes in a RecyclerView found by the tag "selections" inside the parent passed
 * to setup, with one item view per pipe built by createResultTextView. setup must run before
 * anything else: it builds the configs from the context, using the proxy's target package name
 * when the context is a DLProxy. It then fills the id-to-color map from a remote JSON setting,
 * attaches the adapter and loads the typeface. displayResult puts the chain of earlier pipes in
 * front of the first result and hands the list to the adapter. The adapter's convert picks each
 * item's connector type from its neighbours and sends clicks to the console helper.
 */
package com.ss.arison.result.horizontal;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ryg.dynamicload.internal.DLProxyImpl;
import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.results.IResultTextView;
import com.ss.aris.open.results.IResultView;
import com.ss.aris.open.results.ResultColor;
import com.ss.aris.open.util.Logger;
import com.ss.arison.BoolRes;
import com.ss.berris.impl.DebugConfig;
import com.ss.berris.impl.WrapContentLinearLayoutManager;

import app.remoteconfig.RemoteConfigManager;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.pipes.impl.manage.AliasPipe;
import indi.shinado.piping.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultResultView implements IResultView {

    protected Context context;
    private Typeface typeface;
    protected RecyclerView recyclerView;
    /**
     * Created with the object, so setTextColor can notify it before setup; reset swaps in a fresh
     * instance.
     */
    private ResultAdapter adapter = new ResultAdapter();
    private InternalConfigs configs;
    private IConsoleHelper consoleHelper;
    /**
     * Read only in onCreateViewHolder, so a new size reaches only item views created afterwards.
     */
    private int textSize = 11;
    /**
     * Keyed by ResultColor id; a duplicate id in the JSON overwrites the earlier entry.
     */
    private SparseArray<String> colors = new SparseArray<>();
    private int textColor;

    class ResultTextViewHolder extends BaseViewHolder {
        IResultTextView resultTextView;

        ResultTextViewHolder(IResultTextView resultTextView) {
            super(resultTextView.getView());
            this.resultTextView = resultTextView;
        }

    }

    @Override
    public void setTextColor(ITextureAris.ColorType type, int color) {
        // The color type is ignored: every item gets this one color, and the rebind below passes
        // it through convert.
        this.textColor = color;
        if(adapter !=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setTextSize(int size) {
        // Nothing is rebound here, unlike setTextColor, so existing items keep their old size.
        this.textSize = size;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        // Set before setup, this typeface is kept by loadTypeface instead of loading the
        // configured font.
        this.typeface = typeface;
    }


    /**
     * Loads the asset named after the configured "result" font plus ".ttf" (font "mono" gives
     * "mono.ttf"); any failure falls back to Typeface.DEFAULT.
     */
    private void loadTypeface() {
        if (this.typeface == null) {
            try {
                String fontName = configs.getFont("result");
                this.typeface = Typeface.createFromAsset(context.getAssets(), fontName + ".ttf");
            } catch (Exception e) {
                e.printStackTrace();
                this.typeface = Typeface.DEFAULT;
            }
        }
    }

    @Override
    public void setup(Context context,
                      Console console,
                      IConsoleHelper consoleHelper,
                      ViewGroup parent) {

        this.context = context;
        String targetPackageName = context instanceof DLProxyImpl.DLProxy ? ((DLProxyImpl.DLProxy) context).getTargetPackageName() : null;
        this.configs = targetPackageName != null ? new InternalConfigs(context, targetPackageName) : new InternalConfigs(context);
        this.consoleHelper = consoleHelper;

        // The variant-specific key (base key, "_", variant) wins; an empty value falls back to the
        // plain key.
        String pipeColors = new RemoteConfigManager().getString(RemoteConfigManager.Companion.getPipeColors()+"_" + DebugConfig.getVariant(context));
        if(pipeColors.isEmpty()){
            pipeColors = new RemoteConfigManager().getString(RemoteConfigManager.Companion.getPipeColors());
        }

        // Malformed JSON is logged and leaves the map empty; a null list is skipped.
        try {
            List<ResultColor> list = new Gson().fromJson(pipeColors, new TypeToken<List<ResultColor>>() {
            }.getType());

            if(list!=null) {
                for (ResultColor resultColor : list) {
                    colors.put(resultColor.id, resultColor.color);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        this.setupRecyclerView(parent);
        this.loadTypeface();
    }

    private void setupRecyclerView(View parent) {
        // The parent must contain a view tagged "selections", or the next line fails on null.
        recyclerView = parent.findViewWithTag("selections");
        recyclerView.setAdapter(adapter);
        // Landscape gets a 140dp grid of 3 columns and result view 3 a 90dp grid of 7, matching
        // the compact item views that createResultTextView picks for these cases; anything else
        // wraps content with createLayoutManager.
        if(context.getResources().getBoolean(BoolRes.landscape)){
            ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
            lp.height = (int) DisplayUtil.dip2px(context, 140);
            recyclerView.setLayoutParams(lp);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        }
        else if(configs.getResultView()==3){
            ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
            lp.height = (int) DisplayUtil.dip2px(context, 90);
            recyclerView.setLayoutParams(lp);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 7));
        }
        else {
            ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutParams(lp);
            recyclerView.setLayoutManager(createLayoutManager());
        }
    }





    @Override
    public void clear(boolean finish) {
        Logger.d("DefaultResultView", "clear: "+finish);
        // finish is only logged; animatedPositions is not cleared, so positions that were already
        // shown do not animate again until reset.
        adapter.setNewData(new ArrayList<>());
    }

    /**
     * Walks back through getPrevious, inserting each pipe at index 0 so the list runs oldest
     * first: C with previous B, and B with previous A, turns [C, …] into [A, B, C, …]. Recursion
     * depth equals the chain length.
     */
    protected void addPreviousPipes(Pipe first, List<Pipe> result) {
        Pipe previous = first.getPrevious().get();
        if (previous != null) {
            result.add(0, previous);
            addPreviousPipes(previous, result);
        }
    }

    @Override
    public void displayResult(List<Pipe> result) {
        Logger.d("DefaultResultView", "display result: "+result.size());
        // buildResultList changes the passed list in place and the adapter is given that same
        // list.
        adapter.setNewData(buildResultList(result));
    }

    /**
     * Empty hook, run in convert for positions that already played the entry animation.
     */
    protected void onViewDetached(View view, int pos) {

    }

    /**
     * Item starts 160px lower and transparent, then rises and fades in over 80ms, delayed 30ms per
     * position, so position 4 waits 120ms.
     */
    protected void animateIn(View view, int pos) {
        try {
            view.setTranslationY(160.0f);
            view.setAlpha(0.0f);
            final ViewPropertyAnimatorCompat animator = ViewCompat.animate(view);
            animator.setDuration(80);
            animator.translationY(0.0f);
            animator.alpha(1.0f);
            animator.setStartDelay(pos * 30);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Keeps the item visible if the animation cannot be set up.
            view.setAlpha(1.0f);
        }
    }


    @Override
    public View findViewByAliasId(int aliasId) {
        // The layout manager returns null when the matched position is not laid out, so a match
        // can still yield null.
        if (adapter != null) {
            List<Pipe> pipes = adapter.getData();
            for (int i = 0; i < pipes.size(); i++) {
                Pipe pipe = pipes.get(i);
                // Only alias pipes carry a PRI executable that is matched against aliasId.
                if (pipe.getId() == AliasPipe.ID) {
                    PRI pri = PRI.parse(pipe.getExecutable());
                    if (pri != null && pri.getId() == aliasId) {
                        return recyclerView.getLayoutManager().findViewByPosition(i);
                    }
                }

            }
        }
        return null;
    }

    @Override
    public View findViewByPipe(Pipe pipe) {
        if (adapter != null) {
            List<Pipe> pipes = adapter.getData();
            for (int i = 0; i < pipes.size(); i++) {
                // Uses Pipe.equals and returns the first matching position.
                if (pipe.equals(pipes.get(i))) {
                    return recyclerView.getLayoutManager().findViewByPosition(i);
                }
            }
        }


        return null;
    }

    /**
     * Overridable; the default is a horizontal list that is not reversed.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }


    public class ResultAdapter extends BaseItemDraggableAdapter<Pipe, ResultTextViewHolder> {

        /**
         * Positions that already played animateIn, so rebinding (for example after setTextColor)
         * does not replay it; they last as long as this adapter.
         */
        private Set<Integer> animatedPositions = new HashSet<>();

        ResultAdapter() {
            super(new ArrayList<>());
        }


        @Override
        protected void convert(ResultTextViewHolder holder, Pipe pipe) {

            // Used for the neighbour lookup and captured by the click listener below.
            int pos = holder.getAdapterPosition();


            Pipe previous = pipe.getPrevious().get();
            boolean hasPrevious = previous != null;
            Pipe next = pos < getData().size() - 1 ? getData().get(pos + 1) : null;
            // The next item counts as connected only if its previous pipe equals this one. For [A,
            // B, C] where B follows A and C follows B, A gets INPUT, B gets BOTH and C gets
            // OUTPUT; an unlinked item gets NONE.
            boolean hasNext = next != null && pipe.equals(next.getPrevious().get());

            final IResultTextView resultTextView = holder.resultTextView;
            resultTextView.display(pipe, textColor, pos == 0 || hasPrevious, hasNext && hasPrevious ? IResultTextView.Type.BOTH
                    : hasNext ? IResultTextView.Type.INPUT
                    : hasPrevious ? IResultTextView.Type.OUTPUT
                    : IResultTextView.Type.NONE);

            final View item = resultTextView.getView();
            // The item view's id becomes the pipe id.
            item.setId(pipe.getId());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again at click time, at the position it was bound to.
                    executePipe(getItem(pos));
                }
            });


            //item animation in
            int nextPos = holder.getAdapterPosition();
            // A position animates the first time it is bound; later binds go to onViewDetached
            // instead.
            if (!animatedPositions.contains(nextPos)) {
                animatedPositions.add(nextPos);
                animateIn(item, nextPos);
            } else {
                onViewDetached(item, nextPos);
            }


        }


        @Override
        public ResultTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder takes the typeface and size that are current when it is created.
            final IResultTextView resultTextView = createResultTextView(parent);
            resultTextView.setTypeface(typeface);
            resultTextView.setTextSize(textSize);
            return new ResultTextViewHolder(resultTextView);
        }
    }

    protected List<Pipe> buildResultList(List<Pipe> result) {
        // A null or empty input gives a fresh empty list; otherwise the input itself is returned
        // after earlier pipes are prepended.
        if (result == null || result.size() == 0) {
            return new ArrayList<>();
        }

        addPreviousPipes(result.get(0), result);
        return result;
    }

    protected void executePipe(Pipe pipe) {
        // Overridable; by default the pipe runs through the console helper given to setup.
        consoleHelper.execute(pipe);
    }

    protected IResultTextView createResultTextView(ViewGroup parent) {
        // Landscape always uses compact items; otherwise result views 0–3 pick a type, and other
        // values use the default.
        if(context.getResources().getBoolean(BoolRes.landscape)){
            return new CompactResultTextView(context, parent);
        }
        else {
            switch (configs.getResultView()) {
                case 0:
                    return new DefaultResultTextView(context, parent);
                case 1:
                    return new ListResultTextView(context, parent);
                case 2:
                    return new IconResultTextView(context, parent);
                case 3:
                    return new CompactResultTextView(context, parent);
                default:
                    return new DefaultResultTextView(context, parent);
            }
        }
    }

    @Override
    public void reset() {
        // A new adapter drops the shown data and the animated positions.
        adapter = new ResultAdapter();
        recyclerView.setAdapter(adapter);

        // Only the result-view setting is read here, not the landscape flag that setupRecyclerView
        // checks.
        if(configs.getResultView()==3){
            ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
            lp.height = (int) DisplayUtil.dip2px(context, 90);
            recyclerView.setLayoutParams(lp);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 7));
        } else {
            ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutParams(lp);
            recyclerView.setLayoutManager(createLayoutManager());
        }
    }
}
