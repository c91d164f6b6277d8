/*
 * Builds a JobManager whose persistent and non-persistent queues are both in-memory priority
 * queues, so no queued job outlives the process. from() keeps only the application context, and
 * each build() call makes a new manager with its own consumers.
 */
package com.garlevio.android.voicestorm.messaging;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.JobQueue;
import com.birbit.android.jobqueue.QueueFactory;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.inMemoryQueue.SimpleInMemoryPriorityQueue;

/**
 * Builds the app's API client: the job queue every API call runs through. API jobs hold callbacks to
 * live screens and are never persisted, so both of the queue's queues are kept in memory.
 */
public class ApiClientFactory {
  private final Context context;

  private ApiClientFactory(Context context) {
    // The application context is kept rather than the caller's, so neither the factory nor the
    // manager it builds holds an activity alive.
    this.context = context.getApplicationContext();
  }

  public static ApiClientFactory from(Context context) {
    return new ApiClientFactory(context);
  }

  public JobManager build() {
    // Between one and three consumer threads take jobs; consumers beyond the minimum stop after
    // staying idle for the keep-alive.
    return new JobManager(new Configuration.Builder(context)
        .id("api")
        .minConsumerCount(1)
        .maxConsumerCount(3)
        .consumerKeepAlive(120)
        .queueFactory(new QueueFactory() {
          @Override
          public JobQueue createPersistentQueue(Configuration configuration, long sessionId) {
            // Jobs marked persistent also land in memory here, so they are lost if the process
            // dies.
            return new SimpleInMemoryPriorityQueue(configuration, sessionId);
          }

          @Override
          public JobQueue createNonPersistent(Configuration configuration, long sessionId) {
            return new SimpleInMemoryPriorityQueue(configuration, sessionId);
          }
        })
        .build());
  }
}
