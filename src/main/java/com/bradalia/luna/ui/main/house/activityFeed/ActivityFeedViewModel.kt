/*
 * Pages a house's activity feed from the repository and turns the returned events into a tree of
 * date nodes with child nodes, published through newData. refreshData drops the cursor and clears
 * the list before fetching, and loadMoreData appends using the cursor taken from the previous
 * page's endStr. loadStatus also serves as a guard so only one fetch runs at a time, and each
 * result branch sets a finished status. Conversion runs on the injected dispatcher, fills the list
 * it is given and returns that same list.
 */
package com.bradalia.luna.ui.main.house.activityFeed

import android.app.Application
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.ui.main.house.activityFeed.adapter.data.DateNode
import com.bradalia.luna.ui.main.house.activityFeed.adapter.data.EventNode
import com.bradalia.luna.ui.main.house.activityFeed.adapter.data.StoryNode
import com.bradalia.luna.utils.AuResult
import com.tallevo.network.model.Event
import com.chad.library.adapter.base.entity.node.BaseNode
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ActivityFeedViewModel(application: Application, private val repository: ActivityFeedRepository, private val ioDispatcher: CoroutineDispatcher) : AndroidViewModel(application) {
  private val logger: Logger = LoggerFactory.getLogger(ActivityFeedViewModel::class.java)
  private val disposables = CompositeDisposable()
  val newData: MutableLiveData<MutableList<BaseNode>> = MutableLiveData()
  val loadStatus: MutableLiveData<LoadStatus> = MutableLiveData()
  /**
   * Null asks the repository for the first page; later pages use the value parsed from the last
   * response's endStr.
   */
  private var endCursor: String? = null

  init {
    // Starts with an empty list so the non-null assertions on newData.value in the load methods
    // find a list.
    newData.value = mutableListOf()
  }

  /**
   * Returns the "end" query parameter, or null if it is absent; a URL ending in "?end=xyz" gives
   * "xyz".
   */
  private fun parseEndCursor(url: String?): String? = Uri.parse(url).getQueryParameter("end")
  /**
   * Two timestamps count as the same day when getStoryDate gives equal results, so its granularity
   * sets how events are grouped.
   */
  private fun isSameDay(data: Event, story: DateNode) = getStoryDate(data.timestamp) == getStoryDate(story.timeStep)

  /**
   * Both load methods call this, and it delegates to convertDataV4, so changing this call changes
   * the tree shape seen by the adapter.
   */
  @VisibleForTesting
  suspend fun convertData(list: List<Event>, baseList: MutableList<BaseNode>): MutableList<BaseNode> {
    return convertDataV4(list, baseList)
  }

  @VisibleForTesting
  suspend fun convertDataV3(list: List<Event>, baseList: MutableList<BaseNode>): MutableList<BaseNode> {
    return withContext(ioDispatcher) {
      // Each event joins the last date node when it falls on the same day, or else starts a new
      // one; the top level of baseList must hold only DateNode items for the cast to succeed.
      list.forEach { data ->
        val tempDataNode = if (baseList.isEmpty()) {
          DateNode(formatStoryDate(data.timestamp!!, getApplication())).apply { timeStep = data.timestamp!! }
            .also { baseList.add(it) }
        } else {
          (baseList.last() as DateNode).let { lastData ->
            if (!isSameDay(data, lastData)) {
              DateNode(formatStoryDate(data.timestamp!!, getApplication())).apply { timeStep = data.timestamp!! }
                .also { baseList.add(it) }
            } else {
              lastData
            }
          }
        }
        if (data is Event.StoryData) {
          val storyNode = StoryNode(data, tempDataNode.dataTitle)
          data.events.forEach { singleData ->
            if (singleData is Event.EventData) storyNode.addEventNode(EventNode(singleData, tempDataNode.dataTitle))
          }
          // Runs after every child is added, so it sees the story's complete event list.
          storyNode.updateFirstAndLastEventNote()
          tempDataNode.addStoryNode(storyNode)
        } else {
          tempDataNode.addStoryNode(StoryNode(data, tempDataNode.dataTitle))
        }
      }
      baseList
    }
  }

  @VisibleForTesting
  suspend fun convertDataV4(list: List<Event>, baseList: MutableList<BaseNode>): MutableList<BaseNode> {
    return withContext(ioDispatcher) {
      // Stories are flattened into their own events, so [story(e1, e2), e3] becomes [e1, e2, e3]
      // and each item becomes one EventNode.
      list.flatMap { data ->
        if (data is Event.StoryData) data.events else listOf(data)
      }.forEach { data ->
        val dateNode = if (baseList.isEmpty()) {
          DateNode(formatStoryDate(data.timestamp!!, getApplication())).apply { timeStep = data.timestamp!! }
            .also { baseList.add(it) }
        } else {
          (baseList.last() as DateNode).let { lastDataNode ->
            val needNode = lastDataNode.childNode[lastDataNode.childNode.size - 1] as EventNode
            // With e1 and e2 on one day and e3 on the next, e1 gets true when e2 arrives and e2
            // gets false when e3 opens a new date node.
            if (!isSameDay(data, lastDataNode)) {
              needNode.v4ShowConnectingLine = false
              DateNode(formatStoryDate(data.timestamp!!, getApplication())).apply { timeStep = data.timestamp!! }
                .also { baseList.add(it) }
            } else {
              needNode.v4ShowConnectingLine = true
              lastDataNode
            }
          }
        }
        // The cast needs every flattened item to be EventData.
        dateNode.addStoryNode(EventNode(data as Event.EventData, dateNode.dataTitle))
      }
      baseList
    }
  }

  fun refreshData(houseId: String) = viewModelScope.launch {
    // Refresh is also refused during a load-more, so the two never change the list at once.
    if (loadStatus.value == LoadStatus.ON_REFRESH || loadStatus.value == LoadStatus.ON_LOADING_MORE) {
      logger.error("can not call refreshing because the list still at the refreshing status")
      return@launch
    }
    loadStatus.value = LoadStatus.ON_REFRESH
    // Cleared before the fetch so the request starts at the first page.
    endCursor = null
    val result = try {
      repository.fetchActivityFeedList(houseId, endCursor)
    } catch (e: Exception) {
      AuResult.Failure(e)
    }
    when (result) {
      is AuResult.Success -> {
        val events = result.value.events
        // An empty page leaves the existing list as it is, because the clear happens only after
        // events arrive.
        if (events.isNullOrEmpty()) {
          loadStatus.value = LoadStatus.LOADING_END
          return@launch
        } else {
          // Clearing first makes the conversion start with a fresh date node instead of extending
          // the old one.
          newData.value?.clear()
          newData.value = convertData(events, newData.value!!)

          // An empty endStr means no more pages, and endCursor keeps its old value.
          if (!TextUtils.isEmpty(result.value.endStr)) {
            endCursor = parseEndCursor(result.value.endStr)
            loadStatus.value = LoadStatus.LOADING_COMPLETED
          } else {
            loadStatus.value = LoadStatus.LOADING_END
            return@launch
          }
        }
      }
      else -> {
        loadStatus.value = LoadStatus.FAILURE
        return@launch
      }
    }
  }

  fun loadMoreData(houseId: String) = viewModelScope.launch {
    if (loadStatus.value == LoadStatus.ON_REFRESH) {
      logger.error("can not call refreshing because the list still at the refreshing status")
      return@launch
    }
    if (loadStatus.value == LoadStatus.ON_LOADING_MORE) {
      logger.error("can not call refreshing because the list still at the refreshing status")
      return@launch
    }
    loadStatus.value = LoadStatus.ON_LOADING_MORE
    logger.debug("end:$endCursor")
    val result = try {
      repository.fetchActivityFeedList(houseId, endCursor)
    } catch (e: Exception) {
      AuResult.Failure(e)
    }
    when (result) {
      is AuResult.Success -> {
        val events = result.value.events
        if (events.isNullOrEmpty()) {
          loadStatus.value = LoadStatus.LOADING_END
          return@launch
        } else {
          // Appends to the existing tree, so events on the same day as the last node continue
          // under that node.
          newData.value = convertData(events, newData.value!!)
          if (!TextUtils.isEmpty(result.value.endStr)) {
            endCursor = parseEndCursor(result.value.endStr)
            loadStatus.value = LoadStatus.LOADING_COMPLETED
          } else {
            loadStatus.value = LoadStatus.LOADING_END
            return@launch
          }
        }
      }
      else -> {
        loadStatus.value = LoadStatus.FAILURE
        return@launch
      }
    }
  }

  override fun onCleared() {
    super.onCleared()
    // Disposes any Rx subscriptions that disposables holds once the ViewModel is cleared.
    disposables.dispose()
  }
}
