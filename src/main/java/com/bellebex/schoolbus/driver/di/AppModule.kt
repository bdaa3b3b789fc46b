package com.bellebex.schoolbus.driver.di

import com.bellebex.schoolbus.driver.BuildConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named

/**
 * App-wide values of the driver app.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Named("isDebug")
    fun provideIsDebug(): Boolean = BuildConfig.DEBUG
}
